package unnamed;

import org.greenrobot.eventbus.EventBus;

public class BusRegistrant {
	public void register(){
		// register and unregister use the same isRegistered(this) check, in opposite senses.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	public void unregister(){
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}
}
