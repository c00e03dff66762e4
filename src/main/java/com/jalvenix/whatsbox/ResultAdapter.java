/*
 * Adapts a list of SuggestedApp to rows. Each row shows the app's icon, name, package and
 * permissions. A tap sets MyUtil.QUICK_SCAN and starts the system uninstall screen for that
 * package. The adapter keeps a reference to the list it is given, not a copy of its own.
 */
package com.jalvenix.whatsbox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the flagged apps; tapping one opens the system uninstall screen for it.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

    Context context;
    ArrayList<SuggestedApp> apps;

    public ResultAdapter(Context context, ArrayList<SuggestedApp> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout parameters but not attached, because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener uses the app bound here at bind time.
        final SuggestedApp app = apps.get(position);
        holder.icon.setImageDrawable(app.getIcon());
        holder.name.setText(app.getAppName());
        holder.packageName.setText(app.getPackageName());
        // Shows one permission per line; for example, CAMERA and READ_SMS become two lines.
        holder.permissions.setText(TextUtils.join("\n", app.getPermissions()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ScanActivity rescans in onResume when the user comes back.
                MyUtil.QUICK_SCAN = true;
                context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the four views once per row, so binding does no findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name, packageName, permissions;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            packageName = itemView.findViewById(R.id.package_name);
            permissions = itemView.findViewById(R.id.permissions);
        }
    }
}
