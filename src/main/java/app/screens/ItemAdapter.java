/*
 * Serves five kinds of list rows from one untyped items list, with the viewType fixed at
 * construction choosing the row class and layout: 0 keypad users, 1 RF controller pairs, 2
 * schedules, 3 device names, and anything else ToggleItem. The caller must assign inflater and
 * items before the list is shown, because the adapter creates neither. Every access casts the
 * stored items, so the list must hold only the type that matches viewType.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppSettings;
import app.database.DatabaseManager;
import hs102.desi.com.hs102_remotecontrol.R;

import java.util.ArrayList;

public final class ItemAdapter extends BaseAdapter {

    public final int viewType;

    public LayoutInflater inflater;
    public ArrayList items;

    public ItemAdapter(final int viewType) {
        super();
        this.viewType = viewType;
    }

    /**
     * Drops the add when an item with the same index already exists, so the first entry for an
     * index wins.
     */
    public void addKeypadUser(final KeypadUserData item) {
        int i = 0;
        while (i < this.items.size()) {
            if (((KeypadUserData) this.items.get(i)).index == item.index) return;
            else i++;
        }
        this.items.add(item);
    }

    /**
     * Keys on first: an existing entry is kept, and the new pair is ignored.
     */
    public void addRfController(StringPair pair) {
        for(int i = 0; i < items.size(); i++) {
            if(((StringPair)items.get(i)).first.equals(pair.first)) return;
        }
        items.add(pair);
    }

    /**
     * Keys on id through equals, so a stored schedule with a null id would throw here.
     */
    public void addUser(Schedule schedule) {
        for(int i = 0; i < items.size(); i++) {
            if (((Schedule)items.get(i)).id.equals(schedule.id)) return;
        }
        items.add(schedule);
    }

    /**
     * Every view type reports the same count, the size of items.
     */
    @Override
    public final int getCount() {
        switch(viewType) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            case 2:
                return this.items.size();
            case 3:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final Object getItem(final int i) {
        switch(viewType) {
            case 0:
                return (KeypadUserData) this.items.get(i);
            case 1:
                return(StringPair) items.get(i);
            case 2:
                return (Schedule) items.get(i);
            case 3:
                return (DeviceNamer) items.get(i);
            default:
                return (ToggleItem) this.items.get(i);
        }

    }

    /**
     * The id is the position for every type, so ids change when items are removed or reordered.
     */
    @Override
    public final long getItemId(final int i) {
        switch(viewType) {
            case 0:
                return i;
            case 1:
                return i;
            case 2:
                return i;
            case 3:
                return i;
            default:
                return i;
        }

    }

    /**
     * Each call inflates a new row and fills it from items.get(i) according to viewType.
     */
    @Override
    public final View getView(final int i, View view, final ViewGroup viewGroup) {
        switch(viewType) {
            case 0:
                view = this.inflater.inflate(R.layout.row_option_simple, null);
                ((TextView)view.findViewById(R.id.zoneTitle)).setText(((KeypadUserData) this.items.get(i)).getLabel());
                return view;
            case 1:
                view = this.inflater.inflate(R.layout.row_module, null);
                TextView moduleTitle = view.findViewById(R.id.module_title);
                TextView moduleInfo = view.findViewById(R.id.module_info);
                TextView rfTag = view.findViewById(R.id.rf_tag);
                StringPair item = (StringPair)items.get(i);
                moduleTitle.setText(item.second);
                // The info line is a database lookup keyed by the current deviceId and macId plus
                // the pair's first value, which is also shown as the tag.
                moduleInfo.setText(DatabaseManager.getInstance().getRfControllerTag(AppSettings.current.deviceId, AppSettings.current.macId,item.first));
                rfTag.setText(item.first);
                return view;
            case 2:
                view = this.inflater.inflate(R.layout.row_schedule, null);
                TextView scheduleTitle = view.findViewById(R.id.module_title);
                TextView scheduleInfo = view.findViewById(R.id.schedule_info);
                TextView scheduleTag = view.findViewById(R.id.schedule_tag);
                Schedule user = (Schedule)items.get(i);
                scheduleTitle.setText(user.number);
                // Schedules follow the same pattern: number is the title, and id both keys the tag
                // lookup and is shown.
                scheduleInfo.setText(DatabaseManager.getInstance().getUserTag(AppSettings.current.deviceId,AppSettings.current.macId,user.id));
                scheduleTag.setText(user.id);
                return view;
            case 3:
                view = this.inflater.inflate(R.layout.row_station, null);
                ((TextView)view.findViewById(R.id.newValue)).setText(((DeviceNamer) this.items.get(i)).getDisplayName());
                return view;
            default:
                view = this.inflater.inflate(R.layout.row_option_full, null);
                TextView optionTitle = view.findViewById(R.id.row_option_title);
                TextView optionText = view.findViewById(R.id.option_text);
                ImageView imageView = view.findViewById(R.id.row_option_image);
                final ToggleItem toggle = (ToggleItem) this.items.get(i);
                // image and label reflect the toggle's last setActive call; before any call they
                // are the off image and an empty label.
                imageView.setImageResource(toggle.image);
                optionText.setText(toggle.label);
                optionTitle.setText(toggle.title);
                return view;
        }

    }
}
