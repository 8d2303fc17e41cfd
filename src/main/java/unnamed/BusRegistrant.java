package unnamed;

public class BusRegistrant {
	public void register(){
		// register and unregister use the same b(this) check, in opposite senses.
		if(!cra.a().b(this)){
			cra.a().a(this);
		}
	}

	public void unregister(){
		if(cra.a().b(this)){
			cra.a().c(this);
		}
	}
}
