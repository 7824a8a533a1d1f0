/*
 * Lists update notes in a RecyclerView, one row per line of text. The constructor splits the
 * content once into dataList, and onBindViewHolder fills each row from it. The isDefault flag
 * picks the text color and the dot's selected state for every row.
 */
package com.tallara.appupdate.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltaria.common.utils.DBTLogger;
import com.tallara.update.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdateContentAdapter extends RecyclerView.Adapter<UpdateContentAdapter.UpdateViewHolder>{

    private final List<String> dataList = new ArrayList<>();
    private final boolean isDefault;
    /**
     * Null or empty content leaves the list empty, so no rows show. "a\nb" gives two rows, and
     * because String.split drops trailing empty strings, "a\n" gives only one.
     */
    public UpdateContentAdapter(String content,boolean isDefault){
        this.isDefault = isDefault;
        DBTLogger.LogD("Com-DoConfig","content...>"+content);
        if(!TextUtils.isEmpty(content)){
            dataList.addAll(Arrays.asList(content.split("\n")));
        }
    }
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull UpdateViewHolder holder, int position) {
        String content  = dataList.get(position);
        // The selected state is the same for every row: it follows the style flag, not the
        // position.
        holder.dotIv.setSelected(isDefault);
        holder.contentTv.setText(content);
        // The text color is set on every bind, because recycled holders may keep a color from an
        // earlier bind.
        if(isDefault){
            holder.contentTv.setTextColor(Color.parseColor("#81889C"));
        }else{
            holder.contentTv.setTextColor(Color.parseColor("#747474"));
        }
    }

    @NonNull
    @Override
    public UpdateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.do_config_content_item_layout,parent,false);
        return new UpdateViewHolder(view);
    }

    public static class UpdateViewHolder extends RecyclerView.ViewHolder{

        private final ImageView dotIv;
        private final TextView contentTv;

        public UpdateViewHolder(@NonNull View itemView) {
            super(itemView);
            dotIv = itemView.findViewById(R.id.iv_update_dot);
            contentTv = itemView.findViewById(R.id.tv_update_content);
        }

    }
}
