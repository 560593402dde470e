package mg.locations.track5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/** The last location received from the sender in the Number2 extra. */
public class SingleLocationView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_location);
        showLocation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, showLocation would keep reading the Number2 of the intent that first
        // opened the screen.
        setIntent(intent);
        showLocation();
    }

    void showLocation() {
        final String number = getIntent().getStringExtra("Number2");
        // Keys hold digits only, so "+1 555-0100" looks up "15550100".
        final LocationMessageContents location = number == null ? null : ChatService.Locationsmap.get(number.replaceAll("[^\\d]", ""));
        TextView text = findViewById(R.id.txtLocation);
        Button button = findViewById(R.id.btnOpenMap);
        // Disabled without a location, so the map cannot open with the values of an earlier
        // sender.
        button.setEnabled(location != null);
        if (location == null) {
            text.setText(R.string.no_location);
            return;
        }
        text.setText(location.Street + "\n" + location.Area + "\n" + location.City + "\n" + location.Country + "\n"
                + location.Lat + "," + location.Lon + "\n" + location.Battery + "\n" + location.Date + "\n" + location.Notes);
        // The listener holds this call's number and location; the next call replaces it.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent map = new Intent(SingleLocationView.this, InteristialSample3.class);
                map.putExtra("Name", number);
                map.putExtra("Lat", location.Lat);
                map.putExtra("Lon", location.Lon);
                startActivity(map);
            }
        });
    }

    public void SaveData() {
        ReadPremium.updateok(this);
    }
}
