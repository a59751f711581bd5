package androidx.preference;

import android.view.View;

import com.selvitro.talkitloud.SpaceProj.SpacePhotoGalleryAdapter;

/**
 * Replaces the preference library's class of this name at run time, so it keeps that role: the
 * click listener of every Preference's row, which performs the preference's click. The app also
 * made one for the photo page's info button (classId 2); the page replaces it with its
 * GridItemClickListener at once, so no tap reaches that one.
 */
public final class Preference$1 implements View.OnClickListener {
    public final Object owner;
    public final int classId;

    /** The library's role: the row of this preference. */
    public Preference$1(Preference preference) {
        this.owner = preference;
        // classId 0 marks the library role, the only one that acts on a click.
        this.classId = 0;
    }

    /**
     * The adapter's listener for the info button. Its classId is never 0, so clicks do nothing.
     */
    public Preference$1(SpacePhotoGalleryAdapter adapter, int classId) {
        this.owner = adapter;
        this.classId = classId;
    }

    @Override
    public void onClick(View v) {
        // Every other classId, such as 2, ignores the tap.
        if (classId == 0) ((Preference) owner).performClick(v);
    }
}
