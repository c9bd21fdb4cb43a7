// Part of the ad SDK stand-ins: a list adapter that wraps the app's adapter and, like an ad
// network that fills no ad, shows its rows unchanged and passes on its change notices.
package standin;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class ContentOnlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter<RecyclerView.ViewHolder> content;

    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        content = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        content.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return content.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        content.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return content.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return content == null ? 0 : content.getItemCount();
    }
}
