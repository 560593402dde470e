package mg.locations.track5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

/** Asks for a rating: the button opens the app's store page and stops further rate prompts. */
public class RateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        findViewById(R.id.btnRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before leaving, so the prompt stays off even if the store page does not
                // open.
                PreferenceManager.getDefaultSharedPreferences(RateActivity.this).edit().putBoolean("showrate", false).apply();
                // The store page of this package, whatever its id.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                finish();
            }
        });
    }
}
