package mg.locations.track5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** Opened from the "Location Approve" notification: Allow sends my location, Deny sends nothing. */
public class ApprovalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
        ((TextView) findViewById(R.id.txtRequest)).setText(getIntent().getStringExtra("ContactName") + " " + getString(R.string.would_like_to_know_your_location));
        findViewById(R.id.btnAllow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on every extra of the request, so the service gets senderTel and
                // NotificationId and cancels the notification.
                startService(new Intent(ApprovalActivity.this, LocationIntentService.class).putExtras(getIntent()));
                finish();
            }
        });
        findViewById(R.id.btnDeny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent deny = new Intent(ApprovalActivity.this, LocationIntentService.class).putExtras(getIntent());
                // With this marker the service only cancels the notification and sends nothing.
                deny.putExtra("str", "deny");
                startService(deny);
                finish();
            }
        });
    }
}
