// Stand-in for hjq MenuDialog (com.hjq.dialog): a list of texts to pick one from, with a cancel button; layout and ids from LayoutIds/ViewIds.
package com.hjq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hjq.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public final class MenuDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> implements View.OnClickListener {
        private final TextView cancelView;
        private final View lineView;
        private final List<String> items = new ArrayList<>();
        private final MenuAdapter adapter = new MenuAdapter();
        private d listener;

        public Builder(Activity activity) {
            super(activity);
            f(LayoutIds.dialog_menu);
            RecyclerView listView = (RecyclerView) c(ViewIds.rv_dialog_menu_list);
            cancelView = (TextView) c(ViewIds.tv_dialog_menu_cancel);
            lineView = c(ViewIds.v_dialog_menu_line);
            listView.setLayoutManager(new LinearLayoutManager(activity));
            listView.setAdapter(adapter);
            cancelView.setOnClickListener(this);
        }

        /** setList */
        public Builder a(List<?> data) {
            items.clear();
            for (Object o : data) {
                items.add(String.valueOf(o));
            }
            adapter.notifyDataSetChanged();
            return this;
        }

        /** setCancel; null or empty hides the cancel button */
        public Builder a(CharSequence text) {
            cancelView.setText(text);
            int visibility = TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
            cancelView.setVisibility(visibility);
            lineView.setVisibility(visibility);
            return this;
        }

        /** setListener */
        public Builder a(d listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            Dialog dialog = d();
            b();
            if (listener != null) {
                listener.a(dialog);
            }
        }

        private void onItemPicked(int position) {
            Dialog dialog = d();
            b();
            if (listener != null) {
                listener.a(dialog, position, items.get(position));
            }
        }

        private final class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_dialog_menu, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(ViewIds.tv_dialog_menu_name)).setText(items.get(position));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemPicked(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        }
    }
}
