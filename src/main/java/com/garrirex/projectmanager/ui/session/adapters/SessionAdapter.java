/*
 * Builds list rows for sessions on top of the shared item adapter, using ProjectTaskHolder as the
 * per-row view cache. Each row shows the session's name, cost, duration and date, along with a
 * flip checkbox whose unchecked face is the name's first letter. An edit button on the row opens
 * the edit screen for that session's id. Toggling the checkbox writes the selection back to the
 * session, notifies the checked-item listener and then calls update on the session.
 */
package com.garrirex.projectmanager.ui.session.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.listeners.ItemCheckedListener;
import com.garrirex.projectmanager.listeners.PlayChronoListener;
import com.garrirex.projectmanager.model.beans.Session;
import com.garrirex.projectmanager.ui.global.ItemAdapter;
import com.garrirex.projectmanager.ui.project.holders.ProjectTaskHolder;
import com.garrirex.projectmanager.ui.session.activities.EditSessionActivity;
import com.rentebex.superflipcheckbox.FlipCheckbox;

import java.util.List;

public class SessionAdapter extends ItemAdapter<Session> {


    /**
     * All four arguments go straight to ItemAdapter; mContext, mItems and mItemCheckedListener
     * used below are inherited from it.
     */
    public SessionAdapter(Context context, List<Session> objects, PlayChronoListener pChronoCallback, ItemCheckedListener itemCheckedListener) {
        super(context, objects, pChronoCallback, itemCheckedListener);
    }

    ///////////////////////////////////////////////
    ///////////////////////////////////////////////
    ///////////////// BASE ///////////////////////
    ///////////////////////////////////////////////
    ///////////////////////////////////////////////
    @Override
    protected void onStateClicked(Session selectedItem) {

    }

    ///////////////////////////////////////////////
    ///////////////////////////////////////////////
    ///////////////// DATA ////////////////////////
    ///////////////////////////////////////////////
    ///////////////////////////////////////////////

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Session currentSession = getItem(position);

        View rowView;

        // A row is inflated and its views looked up only when there is no recycled row; the holder
        // is stored as the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ProjectTaskHolder viewHolder = new ProjectTaskHolder();

            rowView = mInflater.inflate(R.layout.item_session, null);

            viewHolder.name = (TextView) rowView.findViewById(R.id.tvName);
            // The session layout's edit button is stored in the holder's playPauseButton slot;
            // this adapter uses it only to open the editor.
            viewHolder.playPauseButton = (ImageButton) rowView.findViewById(R.id.btEditSession);
            viewHolder.totalPrice = (TextView) rowView.findViewById(R.id.tvTotalPrice);
            viewHolder.totalTime = (TextView) rowView.findViewById(R.id.tvTotalTime);
            viewHolder.toggleButton = (FlipCheckbox) rowView.findViewById(R.id.tbItem);
            viewHolder.creationDate = (TextView) rowView.findViewById(R.id.tvCreationDate);
            viewHolder.globalLayout = (ViewGroup) rowView.findViewById(R.id.globalLayout);
            // ivState is not assigned here, so setImageState on this holder would do nothing.
            viewHolder.separator = rowView.findViewById(R.id.separator);

            rowView.setTag(viewHolder);
        } else
            rowView = convertView;

        final ProjectTaskHolder sHolder = (ProjectTaskHolder) rowView.getTag();

        // Positions past the end of mItems get a blank row: every view is made invisible but still
        // takes layout space, and no listeners are set.
        if (position >= mItems.size()) {
            sHolder.name.setVisibility(View.INVISIBLE);
            sHolder.totalPrice.setVisibility(View.INVISIBLE);
            sHolder.totalTime.setVisibility(View.INVISIBLE);
            sHolder.playPauseButton.setVisibility(View.INVISIBLE);
            sHolder.toggleButton.setVisibility(View.INVISIBLE);
            sHolder.creationDate.setVisibility(View.INVISIBLE);
            sHolder.separator.setVisibility(View.INVISIBLE);
        } else {
            // Listeners are set again on every bind, because a recycled row would otherwise still
            // act on the session it showed before.
            sHolder.playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, EditSessionActivity.class);
                    intent.putExtra(EditSessionActivity.SESSION_ID, currentSession.getId());
                    mContext.startActivity(intent);
                }
            });

            sHolder.toggleButton.setOnCheckedChangeListener(new FlipCheckbox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    // The flag is set before the listener runs, so the listener sees the new
                    // state; update is called last.
                    currentSession.setSelected(isChecked);
                    mItemCheckedListener.onCheckedChanged(currentSession);
                    currentSession.update();
                }
            });


            // Visibility is restored because a recycled row may have been blanked by the branch
            // above.
            sHolder.name.setVisibility(View.VISIBLE);
            sHolder.totalPrice.setVisibility(View.VISIBLE);
            sHolder.totalTime.setVisibility(View.VISIBLE);
            sHolder.playPauseButton.setVisibility(View.VISIBLE);
            sHolder.toggleButton.setVisibility(View.VISIBLE);
            sHolder.creationDate.setVisibility(View.VISIBLE);
            sHolder.separator.setVisibility(View.VISIBLE);

            // Shows the first letter of the name upper-cased, e.g. "design review" shows "D"; the
            // name must be non-empty for substring to succeed.
            sHolder.toggleButton.setUncheckedText(currentSession.getName().substring(0, 1).toUpperCase());
            sHolder.name.setText(currentSession.getName());
            // Cost is shown through Double.toString, e.g. 12.5 shows as "12.5" and 12 as "12.0".
            sHolder.totalPrice.setText(Double.toString(currentSession.getTotalCost()));
            sHolder.totalTime.setText(currentSession.getTimeToString());
            sHolder.toggleButton.setChecked(currentSession.isSelected(), 0);
            sHolder.creationDate.setText(ProjectManager.dateTimeFormat.format(currentSession.getDate()));
        }
        return rowView;
    }
}
