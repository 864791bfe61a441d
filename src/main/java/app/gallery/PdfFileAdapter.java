/*
 * Lists files by name, each row with buttons to view, delete and share that file. Every position
 * is given its own view type, so a row is only recycled for the same position. Listeners attached
 * once at inflation therefore keep pointing at the right file. Deletion goes through
 * PdfDeleteClickListener and PdfConfirmDeleteListener, which reach context and files directly.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsaro.imagecombinerfree.combineimage.Activity.AppUtils;
import com.calsaro.imagecombinerfree.combineimage.Activity.PDFActivity;
import com.calsaro.imagecombinerfree.combineimage.R;

import java.io.File;
import java.util.ArrayList;

public class PdfFileAdapter extends ArrayAdapter<File> {
    Context context;
    ArrayList<File> files;
    /**
     * Reassigned on each getView call, so it only holds the holder of the row most recently bound.
     */
    ViewHolder holder;

    public class ViewHolder {
        TextView nameView;
        ImageView viewButton,deleteButton,shareButton;
    }

    public PdfFileAdapter(Context context2, ArrayList<File> files2) {
        super(context2, R.layout.item_pdffile, files2);
        this.context = context2;
        this.files = files2;
    }

    /**
     * One view type per position means a row view is only reused for the position it was built
     * for.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Returns one type per file, and 1 for an empty list so the count never drops below one.
     */
    public int getViewTypeCount() {
        if (this.files.size() > 0) {
            return this.files.size();
        }
        return 1;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Listeners are attached only here; recycled rows keep them, which works because a row
        // only returns for its own position.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_pdffile, parent, false);
            this.holder = new ViewHolder();
            this.holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            this.holder.viewButton = (ImageView)convertView.findViewById(R.id.view);
            this.holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PDFActivity.class);
                    // PDFActivity receives the row index under the "position" key.
                    intent.putExtra("position",position);
                    context.startActivity(intent);
                }
            });
            this.holder.deleteButton = (ImageView)convertView.findViewById(R.id.delete);
            // Captures this row's position for the delete confirmation.
            holder.deleteButton.setOnClickListener(new PdfDeleteClickListener(this, position));
            this.holder.shareButton = (ImageView)convertView.findViewById(R.id.share);
            this.holder.shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("*/*");
                    shareIntent.putExtra("android.intent.extra.TEXT", AppUtils.weddingCardMakerName + " Create By : " + AppUtils.developerUrl);
                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(String.valueOf(files.get(position)))));
                    context.startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                }
            });
            convertView.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) convertView.getTag();
        }
        // The name is set on every bind, whether the row is new or recycled.
        this.holder.nameView.setText(this.files.get(position).getName());
        return convertView;
    }
}
