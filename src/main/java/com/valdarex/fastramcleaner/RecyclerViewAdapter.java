/*
 * Shows one row per installed app, reading parallel lists that share an index, and wires each
 * row's buttons to launch, uninstall, share a store link, open the store page or export the APK.
 * Export runs from the button through a confirmation dialog into ReadyToCopy, which creates the
 * Exports folder, copies the APK with copy and hands the result to ShareFile for the share sheet.
 * The constructor keeps the caller's list objects, so the caller, removeItem and the rows all work
 * on the same data. Rows flagged as system apps hide every action button and show a label instead.
 */
package com.valdarex.fastramcleaner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * Used for the launch, share and dialog calls; the uninstall button also casts it to Activity,
     * so it must be an Activity.
     */
    private Context context;
    /**
     * Each list holds one entry per row at the same index; getItemCount reads only this one, so
     * the others must be at least as long. These empty lists are replaced by the constructor's
     * arguments.
     */
    private ArrayList<String> mImageNames = new ArrayList<>();
    private ArrayList<String> mPackagesNames = new ArrayList<>();
    private ArrayList<Long> mDateInstalled = new ArrayList<>();
    private ArrayList<String> mVersionName = new ArrayList<>();
    private ArrayList<Drawable> mImages = new ArrayList<>();
    private ArrayList<Long> mSize = new ArrayList<>();
    /**
     * Source APK file paths that ReadyToCopy copies from.
     */
    private ArrayList<String> mPaths = new ArrayList<>();
    /**
     * 0 marks a row whose actions are shown; any other value hides them.
     */
    private ArrayList<Integer> isSys = new ArrayList<>();

    public RecyclerViewAdapter(Context context, ArrayList<String> imageNames, ArrayList<Drawable> images,
                               ArrayList<String> packageNames, ArrayList<Long> dateInstalled,
                               ArrayList<String> versionName, ArrayList<Long> size, ArrayList<String> iPath, ArrayList<Integer> isSys) {
        this.context = context;
        this.mImageNames = imageNames;
        this.mImages = images;
        this.mPackagesNames = packageNames;
        this.mDateInstalled = dateInstalled;
        this.mVersionName = versionName;
        this.mSize = size;
        this.mPaths = iPath;
        this.isSys = isSys;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_listitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Both branches set every button and the label, because recycled holders keep the
        // visibility from their previous row.
        if (isSys.get(position) == 0) {

            holder.btn_open.setVisibility(View.VISIBLE);
            holder.btn_delete.setVisibility(View.VISIBLE);
            holder.btn_share.setVisibility(View.VISIBLE);
            holder.btn_open_playstore.setVisibility(View.VISIBLE);
            holder.btn_export.setVisibility(View.VISIBLE);
            holder.label_sys.setVisibility(View.INVISIBLE);
        } else {

            holder.btn_open.setVisibility(View.INVISIBLE);
            holder.btn_delete.setVisibility(View.INVISIBLE);
            holder.btn_share.setVisibility(View.INVISIBLE);
            holder.btn_open_playstore.setVisibility(View.INVISIBLE);
            holder.btn_export.setVisibility(View.INVISIBLE);
            holder.label_sys.setVisibility(View.VISIBLE);
        }

        // Turns a byte count into short text in the device locale, for example 5,242,880 becomes
        // about 5.2 MB.
        String fileSize = Formatter.formatShortFileSize(context, mSize.get(position));
        // The date column shows day first, for example 0 ms becomes 01-01-1970 followed by the
        // time in the device time zone.
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);

        Date dateInMillis = new Date(mDateInstalled.get(position));
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String dateInString = myFormat.format(dateInMillis);

        holder.imageName.setText(mImageNames.get(position));
        holder.image.setImageDrawable(mImages.get(position));

        holder.package_name.setText(mPackagesNames.get(position));
        holder.version_name.setText("" + mVersionName.get(position));

        holder.date_installed.setText("" + formatter.format(dateInMillis));

        holder.AppSize.setText("" + fileSize);

        // The listeners capture the position from binding time, so a row must be rebound after the
        // list shifts or its buttons act on another app.
        holder.btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                // Null for packages without a launcher activity.
                intent = context.getPackageManager().getLaunchIntentForPackage(mPackagesNames.get(position));
                // Apps without a launcher activity have no launch intent
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });


        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The system uninstall screen opens for this package; its outcome comes back to
                // the hosting activity's onActivityResult under request code 911.
                Uri packageUri = Uri.parse("package:" + mPackagesNames.get(position));
                Intent uninstallIntent =
                        new Intent(Intent.ACTION_DELETE, packageUri);
                ((Activity) context).startActivityForResult(uninstallIntent, 911);
            }
        });


        holder.btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares only a store link built from the package name, not the APK itself.
                String link = "https://play.google.com/store/apps/details?id=" + mPackagesNames.get(position);
                Intent shareApk = new Intent(Intent.ACTION_SEND);
                shareApk.setType("text/plain");
                shareApk.putExtra(Intent.EXTRA_SUBJECT, "Check this App!");
                shareApk.putExtra(Intent.EXTRA_TEXT, "Check this App!" + "\n" + link + "\n");
                context.startActivity(Intent.createChooser(shareApk, "Check this App!"));
            }
        });


        holder.btn_open_playstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the market scheme first; if no app handles it, the
                // ActivityNotFoundException leads to the web page instead.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPackagesNames.get(position))));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mPackagesNames.get(position))));

                }


            }
        });


        // Built once per bind, so it refers to this row's position; only the positive button
        // starts the export.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        ReadyToCopy(position);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        holder.btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The message shows the target path from Destination, so the user sees where the
                // copy will go before agreeing.
                builder.setMessage("Export APK & Share\n\nThis will copy the APK to\n" + Destination(position) + "\n\nAfter copying the share sheet will appear.")
                        .setPositiveButton("OK", dialogClickListener).setNegativeButton("CANCEL", dialogClickListener).show();

            }
        });

        holder.btn_movetosd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    /**
     * For example, package org.sample.notes named Notes gives <external
     * storage>/Exports/org.sample.notes/Notes.apk/, the same path ReadyToCopy writes and shares.
     */
    String Destination(int position) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Exports/" + mPackagesNames.get(position) + "/" + mImageNames.get(position) + ".apk/";
    }

    private void removeItem(ViewHolder holder) {
        // The holder's current position is used instead of a bound position, since earlier
        // removals may have shifted it.
        int currentPosition = holder.getAdapterPosition();
        // Each list drops the same index so the lists stay aligned.
        mImageNames.remove(currentPosition);
        mPackagesNames.remove(currentPosition);
        mDateInstalled.remove(currentPosition);
        mVersionName.remove(currentPosition);
        mImages.remove(currentPosition);
        mSize.remove(currentPosition);
        mPaths.remove(currentPosition);

        // notifyItemRemoved animates the row away, and the range calls rebind the rows after it so
        // their click listeners capture the new positions.
        notifyItemRemoved(currentPosition);
        notifyItemRangeChanged(currentPosition, mImageNames.size());
        notifyItemRangeChanged(currentPosition, mPackagesNames.size());
        notifyItemRangeChanged(currentPosition, mDateInstalled.size());
        notifyItemRangeChanged(currentPosition, mVersionName.size());
        notifyItemRangeChanged(currentPosition, mImages.size());
        notifyItemRangeChanged(currentPosition, mSize.size());
        notifyItemRangeChanged(currentPosition, mPaths.size());

    }


    //FROM HERE COPY TO SHARED FILE PATH PROCESS
    void ReadyToCopy(int position) {
        // The APK to copy, read from the path list at this row.
        File source = new File(mPaths.get(position));

        String dest = Destination(position);
        // Each app gets its own folder, so apps with the same name don't overwrite each other's
        // export.
        File save_path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Exports/" + mPackagesNames.get(position) + "/");
        // java.io.File drops the trailing separator, so this names the file "<name>.apk" inside
        // that folder, the file that dest shows.
        File dest_path = new File(save_path.getAbsolutePath() + "/" + mImageNames.get(position) + ".apk" + "/");

        // Create the export folder and the target file if they don't exist
        if (!save_path.exists()) {
            save_path.mkdirs();
        }
        try {
            // Failure here is only logged; the copy below then runs anyway and reports its own
            // failure.
            if (!dest_path.exists()) {
                dest_path.createNewFile();//Create a New File
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Some Tag 1", e.getMessage(), e);
        }

        // If the copy throws, a failure toast replaces the copying toast and no share sheet appears.
        try {
            copy(source, dest_path);//Copy The File
            // Shown after the copy finishes, since copy runs before this line.
            Toast.makeText(context, "APK Copying in to " + dest, Toast.LENGTH_SHORT).show();
            // Builds the same path as dest_path, so the file just written is the one shared.
            ShareFile(save_path.getAbsolutePath() + "/" + mImageNames.get(position) + ".apk" + "/");
        } catch (Exception e) {
            Toast.makeText(context, "APK export failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    // Share the file at the given path
    void ShareFile(String absolutePath) {
        try {
            // If the file is missing, nothing is shared and no message appears; any exception, for
            // example from FileProvider, is printed and swallowed.
            File f = new File(absolutePath);
            if (f.exists()) {
                Intent shareApk = new Intent(Intent.ACTION_SEND);
                shareApk.setType("application/vnd.android.package-archive");
                // Android 7 and later refuse file:// links, so the file goes out through the
                // app's FileProvider, and the flag lets the chosen app read it.
                shareApk.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f));
                shareApk.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareApk.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                shareApk.putExtra(Intent.EXTRA_TEXT, "Sharing File...");

                context.startActivity(Intent.createChooser(shareApk, "Share File"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Copy a file from one path to a new path
    void copy(File source, File dest_path) throws IOException {
        // The output stream truncates any existing destination file. It is opened inside the try,
        // so the input channel is closed even when the destination can't be opened.
        FileChannel inChannel = new FileInputStream(source).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dest_path).getChannel();
            // Copies from offset 0 for the full source length into the truncated destination.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            // Closing both channels also closes their streams.
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }


    @Override
    public int getItemCount() {
        // The row count comes from the names list alone.
        return mImageNames.size();
    }

    /**
     * Looks up each view once when the holder is created, so binding only sets values and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView imageName, package_name, date_installed, version_name, AppSize, label_sys;
        ImageView image, btn_open, btn_delete, btn_share, btn_open_playstore, btn_export, btn_movetosd;
        RelativeLayout parentLayout, grand_parent_rl;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            imageName = itemView.findViewById(R.id.image_name);
            parentLayout = itemView.findViewById(R.id.parent_layout);
            grand_parent_rl = itemView.findViewById(R.id.grand_parent_rl);

            package_name = itemView.findViewById(R.id.package_name);
            date_installed = itemView.findViewById(R.id.date_installed);
            version_name = itemView.findViewById(R.id.version_name);
            AppSize = itemView.findViewById(R.id.AppSize);
            label_sys = itemView.findViewById(R.id.label_sys);

            btn_open = itemView.findViewById(R.id.btn_open);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            btn_share = itemView.findViewById(R.id.btn_share);
            btn_open_playstore = itemView.findViewById(R.id.btn_open_playstore);
            btn_export = itemView.findViewById(R.id.btn_export);
            btn_movetosd = itemView.findViewById(R.id.btn_movetosd);
        }

    }

    /**
     * Hands a row position and a string to whoever implements it.
     */
    public interface CallbackInterface {
        void onHandleSelection(int position, String text);
    }
}
