/*
 * Feeds a RecyclerView of file rows, each with a type icon, a name, a size or item count, and a
 * tick box. setItems supplies the list, onCreateViewHolder builds rows through inflateViewHolder,
 * and onBindViewHolder fills them through bindFileItem. getFilter narrows the shown rows by name.
 * Ticking boxes writes into static fields of All_in_one_activity (its selectedItems list and three
 * menus) and into the static selectedCount, so that state is shared with the activity and with
 * every adapter instance. Row and menu taps go to the listener passed to the constructor.
 */
package com.file.compress.extract.adapter;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.file.compress.extract.activities.All_in_one_activity;
import com.file.compress.extract.model.FileItem;
import com.free.files.compressor.unarchiver.phone.R;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter implements Filterable {
    View itemView;
    private View.OnClickListener clickListener;
    /**
     * The rows shown are the ones in displayedList, while originalList is the full set the filter
     * searches; originalList stays null until setItems runs.
     */
    private List<FileItem> displayedList;
    private Activity activity;
    private List<FileItem> originalList;
    /**
     * The count starts at 1 rather than 0. Ticking adds one and unticking subtracts one, and
     * reaching 1 again is read as no boxes ticked. Being static, it is shared by all adapters and
     * is not reset by setItems.
     */
    static int selectedCount = 1;
    /**
     * Position matters here because bindFileItem reads these entries by index, so entry 6 (apk)
     * maps to the apps icon; reordering the array changes which icon each extension gets.
     */
    private static final String[] documentExtensions = {
            "pdf", "doc", "docx", "ppt", "pptx", "txt", "apk", "xlsx", "xls", "odt", "rtf", "psd"
    };


    public FileAdapter(Activity mainActivity, View.OnClickListener clickListener) {
        this.activity = mainActivity;
        this.clickListener = clickListener;
        // The list starts empty so getItemCount returns 0 before setItems is called.
        displayedList = new ArrayList<FileItem>();
    }

    @Override
    public int getItemCount() {
        // After filtering, this is the number of matches rather than the full list size.
        return displayedList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindFileItem((FileViewHolder) viewHolder, i);
    }


    public void bindFileItem(final FileAdapter.FileViewHolder holder, final int position) {
        //Set the icon
        final FileItem item = displayedList.get(position);
        // A recycled row drops the play mark and any image load of the item it showed before.
        holder.playIcon.setVisibility(View.GONE);
        Glide.with(activity).clear(holder.icon);

        // Matching is on the raw, case-sensitive end of the name, so "clip.mp4" gets a video
        // thumbnail while "CLIP.MP4" falls through to the generic icon. Videos and images load a
        // thumbnail from the path through Glide with a placeholder; other types get a fixed
        // drawable.
        if (item.getName().endsWith("mp4")
                || item.getName().endsWith("avi")
                || item.getName().endsWith("mkv")) {
            holder.playIcon.setVisibility(View.VISIBLE);
            Glide.with(activity).load(item.getPath()).centerCrop()
                    .placeholder(R.drawable.mp4)
                    .into(holder.icon);
        } else if (item.getName().endsWith("jpg")
                || item.getName().endsWith("png")) {
            Glide.with(activity).load(item.getPath()).centerCrop()
                    .placeholder(R.drawable.jpg)
                    .into(holder.icon);
        } else if (item.getName().endsWith("mp3")) {
            holder.icon.setImageResource(R.drawable.mp3);
        } else if (item.getName().endsWith(documentExtensions[0])) {
            holder.icon.setImageResource(R.drawable.pdf);
        } else if (item.getName().endsWith(documentExtensions[1])) {
            holder.icon.setImageResource(R.drawable.doc);
        } else if (item.getName().endsWith(documentExtensions[2])) {
            holder.icon.setImageResource(R.drawable.docx);
        } else if (item.getName().endsWith(documentExtensions[3])) {
            holder.icon.setImageResource(R.drawable.ppt);
        } else if (item.getName().endsWith(documentExtensions[4])) {
            holder.icon.setImageResource(R.drawable.pptx);
        } else if (item.getName().endsWith(documentExtensions[5])) {
            holder.icon.setImageResource(R.drawable.txt);
        } else if (item.getName().endsWith(documentExtensions[6])) {
            holder.icon.setImageResource(R.drawable.apps);
        } else if (item.getName().endsWith(documentExtensions[7])) {
            holder.icon.setImageResource(R.drawable.xlsx);
        } else if (item.getName().endsWith(documentExtensions[8])) {
            holder.icon.setImageResource(R.drawable.xls);
        } else if (item.getName().endsWith(documentExtensions[9])) {
            holder.icon.setImageResource(R.drawable.otd);
        } else if (item.getName().endsWith(documentExtensions[10])) {
            holder.icon.setImageResource(R.drawable.rtf);
        } else if (item.getName().endsWith(documentExtensions[11])) {
            holder.icon.setImageResource(R.drawable.psd);
        } else {
            holder.icon.setImageResource(R.drawable.other);
        }

        // This runs after the extension checks, so for full or empty folders and archives the type
        // icon replaces whatever was set above; other types keep their extension icon.
        switch (item.getType()) {
            case folderFull:
                holder.icon.setImageResource(R.drawable.icon_folder_full);
                break;
            case folderEmpty:
                holder.icon.setImageResource(R.drawable.icon_folder_empty);
                break;
            case filearchive:
                holder.icon.setImageResource(R.drawable.rar);
                break;
        }


        //Set the subCount or size (for folders and files, respectively)
        holder.subCount.setText(item.isDirectory() ? activity.getString(R.string.items, item.getSubCount()) :
                Formatter.formatFileSize(activity, item.getSize()));

        //Set onClick stuff
        holder.itemLayout.setTag(item);
        // Both views carry the item as their tag, so the shared click listener, which only
        // receives the view, can tell which file was tapped.
        holder.menuButton.setTag(item);

        //Set the name
        holder.name.setText(item.getName());


        // Tick state is restored from the item because a recycled holder would otherwise still
        // show the previous row's box.
        holder.checkBox.setChecked(displayedList.get(position).isChecked());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any tap on the box shows the selection menu and hides the list's own menu, which
                // is docMenu when listType is 0 and mediaMenu when it is 1.
                All_in_one_activity.mainMenu.setVisibility(View.VISIBLE);
                if (All_in_one_activity.listType == 0) {
                    All_in_one_activity.docMenu.setVisibility(View.GONE);
                } else if (All_in_one_activity.listType == 1) {
                    All_in_one_activity.mediaMenu.setVisibility(View.GONE);
                }

                if (holder.checkBox.isChecked()) {
                    displayedList.get(position).setChecked(true);
                    selectedCount++;
                    All_in_one_activity.selectedItems.add(item);
                } else {
                    All_in_one_activity.selectedItems.remove(item);
                    selectedCount--;
                    displayedList.get(position).setChecked(false);

                    // For example, ticking two rows takes the count 1→2→3; unticking both brings
                    // it back to 1, so the selection menu hides and the list menu returns.
                    if (selectedCount == 1) {
                        All_in_one_activity.mainMenu.setVisibility(View.GONE);
                        if (All_in_one_activity.listType == 0) {
                            All_in_one_activity.docMenu.setVisibility(View.VISIBLE);
                        } else if (All_in_one_activity.listType == 1) {
                            All_in_one_activity.mediaMenu.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }
        });


    }

    /**
     * Both fields get the same list object, so the set the filter searches is exactly the list the
     * caller passed, and an empty query shows it again.
     */
    public void setItems(List<FileItem> items) {
        this.originalList = (items);
        this.displayedList = items;
        this.notifyDataSetChanged();
    }

    /**
     * Redraws every row after items change in place, such as tick flags, without replacing the
     * list.
     */
    public void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * viewType is not used because every row comes from the same layout. The last inflated view is
     * also kept in the itemView field.
     */
    public FileViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        itemView = LayoutInflater.from(activity).inflate(R.layout.recycler_item, parent, false);

        return new FileViewHolder(itemView);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Case-insensitive substring match on the name: "Rep" keeps "annual_report.pdf".
                // This runs on a worker thread, so displayedList is swapped only in publishResults.
                String query = constraint.toString();
                List<FileItem> filtered;
                if (query.isEmpty()) {
                    // An empty query restores originalList itself rather than a copy of it.
                    filtered = originalList;
                } else {
                    List<FileItem> matches = new ArrayList<>();
                    for (FileItem item : originalList) {
                        if (item.getName().toLowerCase().contains(query.toLowerCase())) {
                            matches.add(item);
                        }
                    }

                    filtered = matches;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, where swapping the list is allowed. Row positions may
                // all change, so every row is redrawn.
                displayedList = (ArrayList<FileItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    public class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView icon, menuButton, playIcon;
        TextView name, subCount;
        RelativeLayout itemLayout;
        CheckBox checkBox;

        public FileViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.file_item_icon);
            playIcon = itemView.findViewById(R.id.play);
            name = itemView.findViewById(R.id.file_item_name);
            subCount = itemView.findViewById(R.id.file_sub_count);
            menuButton = itemView.findViewById(R.id.menu);
            itemLayout = itemView.findViewById(R.id.item);
            checkBox = itemView.findViewById(R.id.check);

            // Listeners are attached once per holder here, not on every bind, and the same handler
            // serves both the whole row and the menu icon.
            menuButton.setOnClickListener(clickListener);
            itemLayout.setOnClickListener(clickListener);

        }
    }
}
