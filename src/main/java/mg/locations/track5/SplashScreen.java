package mg.locations.track5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;

import java.util.Random;

/**
 * Registers the own number (stored as contact "-2") on the first start; once registered, shows
 * the interstitial the start gate loaded, or opens the main screen.
 */
public class SplashScreen extends Activity {
    public static boolean isReg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBHelper db = new DBHelper(this);
        // The own number row "-2" marks registration; isReg is read from the database on every
        // start.
        isReg = db.getContact("-2") != null;
        db.close();
        if (isReg) {
            InteristialSample.showAdOrMainscreen(this);
            return;
        }
        setContentView(R.layout.activity_splash);
        final EditText phone = findViewById(R.id.txtMyPhone);
        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only blank input is refused; the number is stored as typed, spaces and signs
                // included.
                String number = phone.getText().toString().trim();
                if (number.equals("")) {
                    Toast.makeText(SplashScreen.this, R.string.enter_your_number, Toast.LENGTH_LONG).show();
                    return;
                }
                DBHelper db = new DBHelper(SplashScreen.this);
                db.insertContact("-2", "Me", number);
                db.close();
                isReg = true;
                startActivity(new Intent(SplashScreen.this, MainscreenActivity.class));
                finish();
            }
        });
    }

    /** Writes msg, sent from the own number, under messages/&lt;digits of to&gt;; the flag is not used. */
    public static void sendMsgToMe(Context context, String msg, String to, boolean flag) {
        DBHelper db = new DBHelper(context);
        Contact me = db.getContact("-2");
        db.close();
        // Digits only, the same form used for the recipient's path; empty when no own number is
        // stored.
        String from = me == null ? "" : me.phone.replaceAll("[^\\d]", "");
        // setValue replaces the node, so a recipient keeps only the latest message from any
        // sender.
        FirebaseDatabase.getInstance().getReference().child("messages").child(to.replaceAll("[^\\d]", ""))
                .setValue(new MessageOsad((long) new Random().nextInt(1000), from, "", msg));
    }
}
