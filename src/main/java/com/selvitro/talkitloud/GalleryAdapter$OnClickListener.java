package com.selvitro.talkitloud;

/**
 * Item tap and long-press callbacks, by adapter position.
 */
public interface GalleryAdapter$OnClickListener {
            void onItemClick(int position);
            void onItemLongClick(int position);
        }
