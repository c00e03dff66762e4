// Stand-in for the Android support library's RecyclerView: a ScrollView showing every adapter item in one vertical LinearLayout.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends ScrollView {

    public static final int NO_POSITION = -1;
    private final LinearLayout list;
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private Adapter<?> adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
    }

    public void setLayoutManager(LinearLayoutManager layout) {
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        rebuild();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        rebuild();
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : holders)
            if (holder.itemView == child)
                return holder.position;
        return -1;
    }

    /**
     * Every item view is created and bound anew on each rebuild, with no recycling, unlike the
     * support library, which binds only the rows on screen and reuses their holders.
     */
    private void rebuild() {
        list.removeAllViews();
        // a holder that is let go stands for no item any more
        for (ViewHolder holder : holders)
            holder.position = NO_POSITION;
        holders.clear();
        if (adapter == null)
            return;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.createAndBind(list, i);
            holders.add(holder);
            Rect offsets = new Rect();
            for (ItemDecoration decoration : decorations)
                decoration.getItemOffsets(offsets, holder.itemView, this, new State());
            LinearLayout.LayoutParams lp = holder.itemView.getLayoutParams() instanceof LinearLayout.LayoutParams
                    ? (LinearLayout.LayoutParams) holder.itemView.getLayoutParams()
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(lp.leftMargin + offsets.left, lp.topMargin + offsets.top,
                    lp.rightMargin + offsets.right, lp.bottomMargin + offsets.bottom);
            list.addView(holder.itemView, lp);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null)
                recyclerView.rebuild();
        }

        VH createAndBind(ViewGroup parent, int position) {
            // The view type is always 0 here; the support library passes
            // getItemViewType(position).
            VH holder = onCreateViewHolder(parent, 0);
            holder.position = position;
            onBindViewHolder(holder, position);
            return holder;
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public static class ItemDecoration {

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    public static class State {
    }
}
