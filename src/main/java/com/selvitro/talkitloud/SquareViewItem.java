package com.selvitro.talkitloud;

import android.net.Uri;

/** A picture or video of the gallery: where it is, how it is reached, and its details as shown. */
public class SquareViewItem {
    /** The content uri, for a MediaStore entry or a file of the removable folder. */
    public Uri uri;
    public boolean IsUri;
    public String AbsolutePath;
    /** The file's name, without its folder. */
    public String FileName;
    /** In the removable folder (a document tree). */
    public boolean IsExternal;
    /** In the app's own files folder. */
    public boolean IsInternalHidden;
    /** A MediaStore entry (Android 10 and later). */
    public boolean IsMediaStoreQ;
    public String LastModDate;
    /** When the file was last changed (ms), for the order of the lists. */
    public long lastModified;
    public String File_size;
    /** The video's length, HH:MM:SS, once the info overlay has read it. */
    public String Length;
}
