/*
 * Supplies list or spinner rows that each show a title, a subtitle and an icon, taken from three
 * parallel arrays by position, and slides every row in with a staggered animation. Both the closed
 * view and the drop-down view go through getCustomView. It inflates a new row on each call rather
 * than recycling convertView, fills the three widgets and then starts the animation, so a row is
 * animated every time it is drawn.
 */
package com.norsalix.equalizer.bassbooster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MyAdapter extends ArrayAdapter<String> {


    int[] itemimages;
    String[] itemname;
    String[] itemnamesub;
    Context c;
    int resource;
    LayoutInflater inflater;


    /**
     * itemTexts goes to the superclass and so sets getCount(). itemImages and itemTexts2 need at
     * least that many entries, or getCustomView throws ArrayIndexOutOfBoundsException.
     */
    public MyAdapter(Context context, int resource, String[] itemTexts, int[] itemImages,String[] itemTexts2) {

        super(context, resource, itemTexts);
        this.itemimages = itemImages;
        this.itemname = itemTexts;
        this.itemnamesub = itemTexts2;
        this.resource = resource;
        this.c = context;

        // One inflater is created here and reused for every row.
        inflater = LayoutInflater.from(c);


    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView,
                              ViewGroup parent) {





        // attachToRoot is false because the list or spinner adds the row itself. Passing parent
        // still lets the row's root layout params resolve.
        View row = inflater.inflate(resource, parent,
                false);

        TextView main_text = row
                .findViewById(R.id.text_main_seen);
        main_text.setText(itemname[position]);

        TextView sub_text = row
                .findViewById(R.id.sub_text_seen);
        sub_text.setText(itemnamesub[position]);


        ImageView left_icon = row
                .findViewById(R.id.left_pic);
        // Each itemimages entry is a drawable resource ID, not a bitmap.
        left_icon.setImageResource(itemimages[position]);





        animate(row, position);

        return row;
    }



    private void animate(View target, int index) {
        Animation animtopOut = AnimationUtils.loadAnimation(c, R.anim.slip_top_to_bottom);

        // Each position adds 10 ms of delay, so position 5 starts 50 ms late and the rows cascade
        // downward.
        animtopOut.setStartOffset( (index * 10));

        target.startAnimation(animtopOut);
    }


}
