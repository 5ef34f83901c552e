/*
 * Base list adapter that binds ParentTheme items into rows of one shared layout and adds one
 * extra, invisible row after the last item. getCount reports the list size plus one, getItem
 * returns null for that final position, and getView hides any row it gets null for. For real
 * items, getView wires the play button to the chrono listener, the flip checkbox to the item's
 * selected flag and the checked listener, and the state icon to the subclass hook onStateClicked.
 * Row views are recycled through a ProjectTaskHolder kept in each view's tag.
 */
package com.garrirex.projectmanager.ui.global;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.listeners.ItemCheckedListener;
import com.garrirex.projectmanager.listeners.PlayChronoListener;
import com.garrirex.projectmanager.model.beans.ParentTheme;
import com.garrirex.projectmanager.ui.project.holders.ProjectTaskHolder;
import com.rentebex.superflipcheckbox.FlipCheckbox;

import java.util.List;

public abstract class ItemAdapter<T extends ParentTheme> extends BaseAdapter {

    /**
     * Read live by getItem, getCount and getSelectedItemCount; setItems swaps this reference
     * without calling notifyDataSetChanged.
     */
    protected List<T> mItems;
    protected PlayChronoListener mPlayChronoListener;
    protected ItemCheckedListener mItemCheckedListener;
    protected Context mContext;

    public ItemAdapter(Context context, List<T> items, PlayChronoListener pChronoCallback, ItemCheckedListener checkedListener) {
        super();
        this.mItems = items;
        this.mContext = context;
        this.mPlayChronoListener = pChronoCallback;
        this.mItemCheckedListener = checkedListener;
    }

    @Override
    public T getItem(int position) {
        // With 3 items, positions 0 to 2 return items and position 3, the extra row counted by
        // getCount, returns null.
        return position >= mItems.size() ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        // One more than the list: 3 items give 4 rows, and an empty list gives a single invisible
        // row.
        return mItems.size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        // Only fresh views get a new holder; recycled ones already carry theirs in the tag that is
        // read back below.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.item_project_task, null);
            final ProjectTaskHolder holder = new ProjectTaskHolder();
            holder.name = (TextView) view.findViewById(R.id.tvName);
            holder.totalPrice = (TextView) view.findViewById(R.id.tvTotalPrice);
            holder.totalTime = (TextView) view.findViewById(R.id.tvTotalTime);
            holder.playPauseButton = (ImageButton) view.findViewById(R.id.btPlayPauseChrono);
            holder.toggleButton = (FlipCheckbox) view.findViewById(R.id.tbItem);
            holder.creationDate = (TextView) view.findViewById(R.id.tvCreationDate);
            holder.ivState = (ImageView) view.findViewById(R.id.ivState);
            holder.globalLayout = (ViewGroup) view.findViewById(R.id.globalLayout);
            holder.separator = view.findViewById(R.id.separator);

            view.setTag(holder);
        } else {
            view = convertView;
        }
        final ProjectTaskHolder holder = (ProjectTaskHolder) view.getTag();

        final T currentItem = getItem(position);
        if (currentItem == null) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            // findViewById returns null when the layout has no play button, so it is bound only
            // when found.
            if (holder.playPauseButton != null) {
                holder.playPauseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPlayChronoListener.onChronoStartRequest(currentItem);
                    }
                });
            }

            holder.toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle first, then read isChecked, so the stored flag matches the new state;
                    // the listener sees the change before update is called on the item.
                    holder.toggleButton.toggle();
                    currentItem.setSelected(holder.toggleButton.isChecked());
                    mItemCheckedListener.onCheckedChanged(currentItem);
                    currentItem.update();
                }
            });
            holder.ivState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStateClicked(currentItem);
                }
            });


            // The upper-cased first letter of the name is the unchecked face; an empty name makes
            // substring throw.
            holder.toggleButton.setUncheckedText(currentItem.getName().substring(0, 1).toUpperCase());
            holder.name.setText(currentItem.getName());
            holder.setImageState(currentItem);
            holder.totalTime.setText(currentItem.getTimeToString());
            // Restores the checked state from the item so a recycled view does not keep the
            // previous row's state.
            holder.toggleButton.setChecked(currentItem.isSelected(), false);
            holder.creationDate.setText(ProjectManager.dateTimeFormat.format(currentItem.getDate()));

        }

        return view;
    }

    /**
     * Counts only real items, so the placeholder row never adds to the total.
     */
    public int getSelectedItemCount() {
        int count = 0;
        for(T tmpItem : mItems){
            if(tmpItem.isSelected()){
                count++;
            }
        }
        return count;
    }

    public void setItems(List<T> items) {
        this.mItems = items;
    }
    protected abstract void onStateClicked(T currentItem);
}
