/*
 * RecyclerView adapter that shows update notes one line per row. The constructor splits the
 * content string on newlines into a list that is never changed afterwards, so the item count stays
 * fixed. Each bound row gets its line's text plus a dot state and text color taken from the style
 * flag.
 */
package com.common.appupdate.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.common.utils.Logger;
import com.common.update.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdateContentAdapter extends RecyclerView.Adapter<UpdateContentAdapter.UpdateViewHolder> {
    public static final String TAG = "Update-UpdateContentAdapter";
    private final List<String> dataList;
    private final boolean isDefault;

    public UpdateContentAdapter(String content, boolean isDefault) {
        dataList = new ArrayList<>();
        this.isDefault = isDefault;// 区分是否是默认的样式
        Logger.LogD(TAG, "content...>" + content);
        // Null or empty content leaves the list empty, so no rows show; "a\n\nb" gives three rows
        // with a blank middle one, since split keeps inner empty strings and drops trailing ones.
        if (!TextUtils.isEmpty(content)) {
            String[] strings = content.split("\n");
            dataList.addAll(Arrays.asList(strings));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(UpdateViewHolder holder, int position) {
        String content = dataList.get(position);
        holder.dotIv.setSelected(isDefault);
        holder.contentTv.setText(content);
        if (isDefault) {
            // Both branches set a color on every bind, so a recycled row always takes this
            // adapter's style color.
            holder.contentTv.setTextColor(Color.parseColor("#81889C"));
        } else {
            holder.contentTv.setTextColor(Color.parseColor("#747474"));
        }
    }

    @Override
    public UpdateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.do_config_content_item_layout, parent, false);
        return new UpdateViewHolder(inflate);
    }

    public static class UpdateViewHolder extends RecyclerView.ViewHolder {
        private final ImageView dotIv;
        private final TextView contentTv;

        public UpdateViewHolder(View itemView) {
            super(itemView);
            dotIv = itemView.findViewById(R.id.iv_update_dot);
            contentTv = itemView.findViewById(R.id.tv_update_content);
        }

    }

}
