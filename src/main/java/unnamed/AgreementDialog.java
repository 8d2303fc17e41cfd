package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.renvozo.uue.R;

/**
 * Agreement text with reject and accept buttons. The text may hold links, which stay tappable.
 */
public class AgreementDialog extends Dialog {
    private CharSequence content;
    private View.OnClickListener rejectListener;
    private View.OnClickListener acceptListener;

    public AgreementDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        TextView contentView = (TextView) findViewById(R.id.agreement_content_tv);
        contentView.setText(content);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.agreement_reject_btn).setOnClickListener(rejectListener);
        findViewById(R.id.agreement_accept_btn).setOnClickListener(acceptListener);
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setRejectListener(View.OnClickListener listener) {
        this.rejectListener = listener;
    }

    public void setAcceptListener(View.OnClickListener listener) {
        this.acceptListener = listener;
    }
}
