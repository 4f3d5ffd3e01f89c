/*
 * Pages through an array of image URLs. Each page inflates custom_image_view and has Picasso load
 * images[position] into its ImageView. The page view itself is returned as the pager's key object,
 * which isViewFromObject matches by identity and destroyItem removes from the container.
 */
package play.team.khelaghor.khelolegend.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import play.team.khelaghor.khelolegend.R;

public class ImageViewPagerAdapter extends PagerAdapter {
/**
 * One URL per page; the array's length sets the page count.
 */
String[] images;
    private LayoutInflater layoutInflater;

    /**
     * Overwritten on every instantiateItem call, so it refers to the most recently built page.
     */
    private ImageView imageView;
    private Context  context;
    private FirebaseDatabase database;
    private DatabaseReference databaseReference;

    public ImageViewPagerAdapter(Context context,String[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view ==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.custom_image_view,null);
        imageView =  view.findViewById(R.id.imageView);
        Picasso.with(context).load(images[position]).into(imageView);
        // The view must be added to the container here, because returning it alone would leave the
        // page blank.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View)object);
    }
}
