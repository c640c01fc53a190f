/*
 * Shows a home screen of categories and images read from the Firebase "Categories" and "TopImages"
 * nodes: a horizontal category list, an auto-scrolling image pager and a vertical image list. On
 * view creation it reads a category and image cache kept with Paper. If there are no cached
 * categories it loads from Firebase behind the activity's progress dialog and caches the
 * categories. Otherwise it shows the cached data at once and refreshes it without the dialog. Each
 * path loads categories first and images after. The search box filters categories against a full
 * backup copy, and a category click opens a product fragment on top of this one.
 */
package com.privomex.sujataro.homeactivityfragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.privomex.sujataro.R;
import com.privomex.sujataro.activity.DiscoverActivity;
import com.privomex.sujataro.adapter.CategoryRecyclerViewAdapter;
import com.privomex.sujataro.adapter.CategoryVerticalRecyclerViewAdapter;
import com.privomex.sujataro.model.CategoryHomeModel;
import com.privomex.sujataro.util.Utils;

import io.paperdb.Paper;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

/**
 * Registered as the category adapter's item listener, so taps on categories arrive in onItemClick.
 */
public class HomeFragment extends Fragment implements CategoryRecyclerViewAdapter.ItemListener {

    View view;
    RecyclerView mListView;
    /**
     * List shown by the category adapter; updateList may swap in a different list object, so other
     * code must re-read this field rather than keep the old reference.
     */
    ArrayList<CategoryHomeModel> arrayListCategory;
    CategoryRecyclerViewAdapter categoryHomeAdapter;
    EditText searchview;
    ViewPager viewPager;
    CircleIndicator indicator;
    public Context context;
    RecyclerView bottomslider;
    /**
     * All "TopImages" entries; setImagesAdapter splits them into the two lists below and clears
     * those lists on every call.
     */
    ArrayList<CategoryHomeModel> imageCategory = new ArrayList<>();
    ArrayList<CategoryHomeModel> topimages = new ArrayList<>();
    ArrayList<CategoryHomeModel> bottomimages = new ArrayList<>();
    /**
     * Unfiltered copy of the categories, refilled by setDataToAdapter after each load; filter
     * searches this list, not arrayListCategory.
     */
    private ArrayList<CategoryHomeModel> backupArrayList = new ArrayList<>();

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Database root, built when the fragment is constructed and shared by both category loaders.
     */
    DatabaseReference firebaseDatabase = FirebaseDatabase.getInstance().getReference();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        this.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // The cast makes this fragment usable only inside DiscoverActivity; the context field
        // keeps that activity for ImageAdapter.
        context = ((DiscoverActivity) getActivity());
        // A new list on every view creation, so categories from an earlier view are not carried
        // over.
        arrayListCategory = new ArrayList<>();

        mListView = view.findViewById(R.id.ListView_Category);
        bottomslider = view.findViewById(R.id.bottomslider);
        viewPager = view.findViewById(R.id.view_pager);
        indicator = view.findViewById(R.id.indicator);

        searchview = view.findViewById(R.id.searchview);
        // Only afterTextChanged acts: each edit re-runs filter with the full current text.
        searchview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filter(editable.toString());

            }
        });


        // Both reads fall back to an empty list when nothing is stored under the key.
        ArrayList<CategoryHomeModel> array_Categories = Paper.book().read("Categories", new ArrayList());
        ArrayList<CategoryHomeModel> array_TopImages = Paper.book().read("TopImages", new ArrayList());

        // No cached categories means a first load with the progress dialog; otherwise cached data
        // is shown at once and refreshed quietly, without the dialog and without rewriting the
        // cache.
        if(array_Categories.size() == 0) {
            showDataForListViewCategories();
        } else {
            arrayListCategory.addAll(array_Categories);
            imageCategory.addAll(array_TopImages);
            setDataToAdapter();
            setImagesAdapter();
            showDataForListViewCategoriesInBackground();
        }



        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pager's auto-scroll stops with the view; onCreateView starts it again.
        handler.removeCallbacks(Update);
    }

    /**
     * Without network only the notice dialog is shown. Otherwise the activity's dialog stays up
     * until this one-time read succeeds or fails, and both outcomes go on to load images.
     */
    public void showDataForListViewCategories() {
        if (Utils.isNetworkAvailable(getActivity())) {

            ((DiscoverActivity) getActivity()).dialog.show();

            Query indx = firebaseDatabase.child("Categories");
            // keepSynced asks the Firebase client to keep a local copy of this node up to date, so
            // later reads can be served from it.
            indx.keepSynced(true);

            indx.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // The callback can arrive after the fragment has left its activity; the casts
                    // and adapters below need the activity, so the result is dropped.
                    if (getActivity() == null) return;
                    arrayListCategory.clear();
                    for (DataSnapshot snapshotItem : snapshot.getChildren()) {
                        CategoryHomeModel categoryHomeModel = snapshotItem.getValue(CategoryHomeModel.class);
                        arrayListCategory.add(categoryHomeModel);
                    }
                    // Cached for the next view creation; only this foreground path writes the
                    // category cache.
                    Paper.book().write("Categories", arrayListCategory);
                    setDataToAdapter();

                    ((DiscoverActivity) getActivity()).dialog.dismiss();

                    showImages();       // Images are loaded whether the categories loaded or not
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    if (getActivity() == null) return;
                    ((DiscoverActivity) getActivity()).dialog.dismiss();

                    showImages();

                }
            });
        } else {
            openDialog();
        }
    }

    /**
     * Same read as showDataForListViewCategories, but with no progress dialog and no cache write,
     * because cached data is already on screen. Offline, the notice dialog still appears.
     */
    public void showDataForListViewCategoriesInBackground() {
        if (Utils.isNetworkAvailable(getActivity())) {

            Query indx = firebaseDatabase.child("Categories");
            indx.keepSynced(true);

            indx.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (getActivity() == null) return;
                    arrayListCategory.clear();
                    for (DataSnapshot snapshotItem : snapshot.getChildren()) {
                        CategoryHomeModel categoryHomeModel = snapshotItem.getValue(CategoryHomeModel.class);
                        arrayListCategory.add(categoryHomeModel);
                    }
                    setDataToAdapter();

                    // On failure onCancelled below still moves on to images, and the cached
                    // categories stay on screen.
                    showImagesInBackground();       // Images are loaded whether the categories loaded or not
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    if (getActivity() == null) return;
                    showImagesInBackground();

                }
            });
        } else {
            openDialog();
        }
    }

    /**
     * One-time read of "TopImages" that replaces imageCategory and rebuilds both image views.
     * Offline or on failure nothing happens, so the images already shown stay.
     */
    public void showImagesInBackground() {
        if (Utils.isNetworkAvailable(getActivity())) {


            // This local reference hides the field of the same name; both point at the database
            // root.
            DatabaseReference firebaseDatabase = FirebaseDatabase.getInstance().getReference();
            Query index = firebaseDatabase.child("TopImages");

            index.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (getActivity() == null) return;
                    imageCategory.clear();
                    for (DataSnapshot snapshotItem : snapshot.getChildren()) {
                        CategoryHomeModel categoryHomeModel = snapshotItem.getValue(CategoryHomeModel.class);
                        imageCategory.add(categoryHomeModel);
                    }

                    setImagesAdapter();

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }

    /**
     * Same read and rebuild as showImagesInBackground; it is the image step of the foreground
     * category load.
     */
    public void showImages() {
        if (Utils.isNetworkAvailable(getActivity())) {


            DatabaseReference firebaseDatabase = FirebaseDatabase.getInstance().getReference();
            Query index = firebaseDatabase.child("TopImages");

            index.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (getActivity() == null) return;
                    imageCategory.clear();
                    for (DataSnapshot snapshotItem : snapshot.getChildren()) {
                        CategoryHomeModel categoryHomeModel = snapshotItem.getValue(CategoryHomeModel.class);
                        imageCategory.add(categoryHomeModel);
                    }

                    setImagesAdapter();

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }

    /**
     * Entries whose position is "0" in any case go to the pager, and all others go to the vertical
     * list. A null position throws inside the try, so the entry lands in the pager. Example:
     * positions "0", "2", null, "0" give three pager pages (entries 1, 3 and 4) and one list row.
     */
    public void setImagesAdapter() {

        topimages.clear();
        bottomimages.clear();

        for (int i = 0; i < imageCategory.size(); i++) {
            try {
                if (imageCategory.get(i).getPosition().equalsIgnoreCase("0")) {
                    topimages.add(imageCategory.get(i));
                } else {
                    bottomimages.add(imageCategory.get(i));
                }
            } catch (Exception e) {
                topimages.add(imageCategory.get(i));
                e.printStackTrace();
            }
        }

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        bottomslider.setLayoutManager(layoutManager2);
        // Fixed size tells the RecyclerView that item changes don't alter its own size, and nested
        // scrolling off lets the surrounding layout do the scrolling.
        bottomslider.setHasFixedSize(true);
        bottomslider.setNestedScrollingEnabled(false);
        // No item listener is passed, so taps on these rows are not reported to this fragment.
        CategoryVerticalRecyclerViewAdapter categoryVerticalAdapter = new CategoryVerticalRecyclerViewAdapter(getActivity(), bottomimages, null);
        bottomslider.setAdapter(categoryVerticalAdapter);

        // Captured as a final local so the Runnable keeps the page count of this build.
        final int totalimages = topimages.size();
        // Image URLs, one per page, in the same order as topimages.
        String GalImages[] = new String[topimages.size()];

        for (int i = 0; i < topimages.size(); i++) {
            GalImages[i] = topimages.get(i).getmImageCategoryHome();
        }
        ImageAdapter imageAdapter = new ImageAdapter(context, GalImages);
        viewPager.setAdapter(imageAdapter);
        // Binds the dot indicator to the newly set adapter.
        indicator.setViewPager(viewPager);

        // The Handler is bound to the main thread, where the fragment is created; the earlier
        // Runnable is removed so that only one advances the pager.
        handler.removeCallbacks(Update);
        // start is not reset when the adapter is rebuilt. If start is 4 and the new count is 3,
        // the first tick sees 4 >= 2 and jumps to page 0. With a count of 0 every tick sets page
        // 0.
        Update = new Runnable() {
            public void run() {
                // The counter runs over the pages 0..totalimages-1, then back to 0.
                if (start >= totalimages - 1) {
                    start = 0;
                } else {
                    start++;
                }
                viewPager.setCurrentItem(start);
                handler.postDelayed(this, 3000);
            }
        };
        // First move after 3 seconds; each run posts itself again, so the chain lasts until
        // removeCallbacks is called with this Runnable.
        handler.postDelayed(Update, 3000);
    }

    /**
     * Advanced every 3 seconds by the one auto-scroll Runnable that setImagesAdapter posts.
     */
    int start = 0;
    /**
     * One handler shared by setImagesAdapter and onDestroyView, so both post and remove on the
     * same queue.
     */
    final Handler handler = new Handler();
    /**
     * The Runnable currently posted; it is replaced each time setImagesAdapter runs.
     */
    Runnable Update;


    /**
     * Builds a new horizontal adapter over arrayListCategory, refreshes the backup that filter
     * searches, then asks the activity to run checkifUserCompleted. Any exception from that cast
     * or call is printed and ignored, so a missing activity does not stop the list.
     */
    public void setDataToAdapter() {


        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mListView.setLayoutManager(layoutManager);
        mListView.setHasFixedSize(true);
        mListView.setNestedScrollingEnabled(false);
        categoryHomeAdapter = new CategoryRecyclerViewAdapter(getActivity(), arrayListCategory, this);
        mListView.setAdapter(categoryHomeAdapter);
        backupArrayList.clear();
        backupArrayList.addAll(arrayListCategory);


        try {
            ((DiscoverActivity) getActivity()).checkifUserCompleted();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Case-insensitive substring match over backupArrayList. With no categories loaded it does
     * nothing. Example: backup "Shoes", "Shirts", "Bags" and text "sh" give Shoes and Shirts.
     * Empty text clears the matches, and text with no match also leaves them empty. In both cases
     * updateList puts back all three.
     */
    void filter(String text) {
        if (arrayListCategory.size() == 0) {
            return;
        } else {

            ArrayList<CategoryHomeModel> temp = new ArrayList();
            for (CategoryHomeModel d : backupArrayList) {
                if (d.getmTextCategoryHome().toLowerCase().contains(text.toLowerCase())) {
                    temp.add(d);
                }
            }
            if (text.equalsIgnoreCase("")) {
                temp.clear();
            }

            //update recyclerview
            updateList(temp);
        }
    }

    /**
     * A non-empty result becomes the adapter's list object itself. An empty one makes the current
     * list object a copy of the backup again. Either way the adapter is handed the result through
     * changeData.
     */
    public void updateList(ArrayList<CategoryHomeModel> list) {
        if (list.size() != 0) {
            arrayListCategory = list;
        } else {
            arrayListCategory.clear();
            arrayListCategory.addAll(backupArrayList);
        }

        categoryHomeAdapter.changeData(arrayListCategory);
    }

    /**
     * A new untitled dialog each call; the transparent window background lets the layout's own
     * shape show, and OK only dismisses it.
     */
    public void openDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_internet);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView Ok = dialog.findViewById(R.id.ButtonOk);

        Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Passes the tapped name and the list currently shown, which may be a search result, to
     * ProductScreenFragment. add, not replace, keeps this fragment underneath, and the back-stack
     * entry lets Back return to it.
     */
    @Override
    public void onItemClick(CategoryHomeModel item) {

        Bundle bundle = new Bundle();
        bundle.putString("categoryselected", item.getmTextCategoryHome());
        bundle.putSerializable("listt", arrayListCategory);
        ProductScreenFragment productScreenFragment = new ProductScreenFragment();
        productScreenFragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_discover, productScreenFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        // This handler hides the field and posts to the main thread. commit runs asynchronously,
        // so checkCurrentFragment is called 80 ms later rather than at once.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((DiscoverActivity) getActivity()).checkCurrentFragment();
            }
        }, 80);
    }


    /**
     * Pager adapter with one page per image URL. Each page is inflated from pager_item, whose root
     * must be a LinearLayout because isViewFromObject and destroyItem cast to it.
     */
    class ImageAdapter extends PagerAdapter {
        Context context;
        LayoutInflater mLayoutInflater;
        private String GalImages[];

        ImageAdapter(Context context, String[] gal) {
            this.context = context;
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            GalImages = gal;
        }

        @Override
        public int getCount() {
            return GalImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view as its key, so identity comparison is enough.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
            AppCompatImageView imageView = itemView.findViewById(R.id.imageView);

            try {

                // Glide shows no_image while loading and when the load fails; any exception thrown
                // here is printed and the page is still added.
                Glide.with(context).load(GalImages[position]).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The page view is added to the container here and returned as its key, and
            // destroyItem removes the same view.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }
}
