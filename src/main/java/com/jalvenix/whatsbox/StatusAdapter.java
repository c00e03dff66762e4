/*
 * Shows status files, given as path strings, as thumbnails in a RecyclerView and offers save,
 * share or view actions when one is tapped. Each bind loads the path into the image with Glide,
 * marks .mp4 paths with a video overlay and attaches a click listener that opens a three-item
 * dialog. The chosen index picks copying into a Pictures/Statuses folder, a send chooser or a view
 * chooser. The last two use a FileProvider content URI.
 */
package com.jalvenix.whatsbox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {

    Activity context;
    ArrayList<String> statuses;

    public StatusAdapter(Activity context, ArrayList<String> statuses) {
        this.context = context;
        this.statuses = statuses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        Glide.with(context).load(statuses.get(position)).into(holder.image);
        // The else branch matters because holders are recycled; without it, a holder that once
        // showed a video would keep its overlay for an image.
        if(statuses.get(position).contains(".mp4"))
        {
            holder.video.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.video.setVisibility(View.GONE);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] items = {"Save To Gallery","Share With Friend","View In Gallery"};
                new MaterialDialog.Builder(context)
                        .title("Choose Action")
                        .items(items)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // position is the value captured at bind time, so the dialog acts
                                // on that entry.
                                File file = new File(statuses.get(position));
                                String type = "image/*";
                                if(statuses.get(position).contains(".mp4"))
                                    type = "video/mp4";

                                // which follows the order of the items array: 0 saves, 1 shares
                                // and 2 views.
                                if(which==0)
                                {
                                    // For example, a path ending in a.jpg is copied to <external
                                    // storage>/Pictures/Statuses/a.jpg. The name is kept, so
                                    // saving the same status again targets the same file.
                                    File savedFile = new File(Environment.getExternalStorageDirectory()+"/Pictures/Statuses/"+file.getName());
                                    // The destination folder is created first because the copy
                                    // writes into it.
                                    if(!savedFile.getParentFile().exists())
                                    {
                                        savedFile.getParentFile().mkdirs();
                                    }

                                    try {
                                        MyUtil.copyFileUsingChannel(context,file,savedFile);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // Only IOException is caught here; the user sees a toast
                                        // and nothing else changes.
                                        Toast.makeText(context, "Could not save the status", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else  if(which==1)
                                {
                                    // getUriForFile needs a declared provider with exactly this
                                    // authority, the package name plus ".provider", whose paths
                                    // cover the file; otherwise it throws
                                    // IllegalArgumentException.
                                    Uri uri = FileProvider.getUriForFile(context,
                                            context.getApplicationContext().getPackageName() + ".provider", file);

                                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                    intent.setType(type);
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    context.startActivity(Intent.createChooser(intent, "Share using"));
                                }
                                else
                                {
                                    Uri uri = FileProvider.getUriForFile(context,
                                            context.getApplicationContext().getPackageName() + ".provider", file);

                                    Intent intent = new Intent();
                                    intent.setAction(android.content.Intent.ACTION_VIEW);
                                    intent.setDataAndType(uri,type);
                                    // The read grant lets the chosen viewer open the content URI.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    context.startActivity(Intent.createChooser(intent, "Your title"));
                                }
                            }
                        }).show();
            }
        });

    }


    @Override
    public int getItemCount() {
        return statuses.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image, video;
        RelativeLayout layout;
        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            video = itemView.findViewById(R.id.video);
            layout = itemView.findViewById(R.id.layout);
        }


    }
}
