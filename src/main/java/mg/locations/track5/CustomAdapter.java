package mg.locations.track5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

/** Rows of the saved contacts; each row's CheckBox shows and sets its contact's selected flag. */
public class CustomAdapter extends ArrayAdapter<Contact> {
    private final int resource;

    public CustomAdapter(Context context, int resource, ArrayList<Contact> contacts) {
        super(context, resource, contacts);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        final Contact contact = getItem(position);
        CheckBox box = convertView.findViewById(R.id.checkBox1);
        // Drops the recycled row's old listener first; otherwise setChecked below would write into
        // the contact the row showed before.
        box.setOnCheckedChangeListener(null);
        box.setText(contact.getName());
        box.setChecked(contact.isSelected());
        // Attached after setChecked, so only the user's taps change the contact.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                contact.setSelected(isChecked);
            }
        });
        ((TextView) convertView.findViewById(R.id.code)).setText(contact.phone);
        return convertView;
    }
}
