/*
 * Immutable media description built from a MediaMetadataBuilder and turned back into one by
 * buildUpon. To change a value, copy into a builder, edit it and construct anew. equals and
 * hashCode cover the same thirty fields and compare artworkData by content. extras and the
 * duplicate year field take part in neither.
 */
package app.player;

import android.net.Uri;
import android.os.Bundle;

import java.util.Arrays;

import util.Util;

public final class MediaMetadata implements Bundleable {

    /**
     * Shared instance made from a newly created builder with no fields assigned.
     */
    public static final MediaMetadata EMPTY = new MediaMetadata(new MediaMetadataBuilder());
    public static final BundleCreator BUNDLER = new BundleCreator(10);
    public final CharSequence title;
    public final CharSequence artist;
    public final CharSequence albumTitle;
    public final CharSequence albumArtist;
    public final CharSequence displayTitle;
    public final CharSequence subtitle;
    public final CharSequence description;
    public final Rating userRating;
    public final Rating overallRating;
    /**
     * Held by reference: the constructor and buildUpon pass the same array along. Writing into it
     * therefore changes every instance and builder that shares it.
     */
    public final byte[] artworkData;
    public final Integer artworkDataType;
    public final Uri artworkUri;
    public final Integer trackNumber;
    public final Integer totalTrackCount;
    public final Integer folderType;
    public final Boolean isPlayable;
    // Always holds the same value as recordingYear.
    public final Integer year;
    public final Integer recordingYear;
    public final Integer releaseYear;
    public final Integer writer;
    public final Integer composer;
    public final Integer conductor;
    public final Integer genre;
    public final CharSequence compilation;
    public final CharSequence mediaType;
    public final CharSequence station;
    public final Integer discNumber;
    public final Integer totalDiscCount;
    public final CharSequence label;
    public final CharSequence lyricist;
    public final CharSequence studio;
    /**
     * Also shared by reference with the builder. Because extras is left out of equals and
     * hashCode, two instances that differ only in extras compare equal.
     */
    public final Bundle extras;

    /**
     * Field-for-field copy of the builder's references, with no validation. Later edits to the
     * builder don't affect this instance, except through shared mutable objects such as
     * artworkData and extras.
     */
    public MediaMetadata(MediaMetadataBuilder builder) {
        this.title = builder.title;
        this.artist = builder.artist;
        this.albumTitle = builder.albumTitle;
        this.albumArtist = builder.albumArtist;
        this.displayTitle = builder.displayTitle;
        this.subtitle = builder.subtitle;
        this.description = builder.description;
        this.userRating = builder.userRating;
        this.overallRating = builder.overallRating;
        this.artworkData = builder.artworkData;
        this.artworkDataType = builder.artworkDataType;
        this.artworkUri = builder.artworkUri;
        this.trackNumber = builder.trackNumber;
        this.totalTrackCount = builder.totalTrackCount;
        this.folderType = builder.folderType;
        this.isPlayable = builder.isPlayable;
        this.recordingYear = this.year = builder.recordingYear;
        this.releaseYear = builder.releaseYear;
        this.writer = builder.writer;
        this.composer = builder.composer;
        this.conductor = builder.conductor;
        this.genre = builder.genre;
        this.compilation = builder.compilation;
        this.mediaType = builder.mediaType;
        this.station = builder.station;
        this.discNumber = builder.discNumber;
        this.totalDiscCount = builder.totalDiscCount;
        this.label = builder.label;
        this.lyricist = builder.lyricist;
        this.studio = builder.studio;
        this.extras = builder.extras;
    }

    /**
     * Returns a new builder holding this instance's references, so building it unchanged yields an
     * equal MediaMetadata. year has no builder slot and is rederived from recordingYear on
     * rebuild.
     */
    public final MediaMetadataBuilder buildUpon() {
        MediaMetadataBuilder builder = new MediaMetadataBuilder();
        builder.title = this.title;
        builder.artist = this.artist;
        builder.albumTitle = this.albumTitle;
        builder.albumArtist = this.albumArtist;
        builder.displayTitle = this.displayTitle;
        builder.subtitle = this.subtitle;
        builder.description = this.description;
        builder.userRating = this.userRating;
        builder.overallRating = this.overallRating;
        builder.artworkData = this.artworkData;
        builder.artworkDataType = this.artworkDataType;
        builder.artworkUri = this.artworkUri;
        builder.trackNumber = this.trackNumber;
        builder.totalTrackCount = this.totalTrackCount;
        builder.folderType = this.folderType;
        builder.isPlayable = this.isPlayable;
        builder.recordingYear = this.recordingYear;
        builder.releaseYear = this.releaseYear;
        builder.writer = this.writer;
        builder.composer = this.composer;
        builder.conductor = this.conductor;
        builder.genre = this.genre;
        builder.compilation = this.compilation;
        builder.mediaType = this.mediaType;
        builder.station = this.station;
        builder.discNumber = this.discNumber;
        builder.totalDiscCount = this.totalDiscCount;
        builder.label = this.label;
        builder.lyricist = this.lyricist;
        builder.studio = this.studio;
        builder.extras = this.extras;

        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The runtime class must be exactly MediaMetadata.
        if (other == null || MediaMetadata.class != other.getClass()) {
            return false;
        }
        MediaMetadata that = (MediaMetadata) other;
        // Short-circuits on the first differing field. artworkData uses Arrays.equals, so two
        // distinct arrays with the same bytes match. year is skipped because it mirrors
        // recordingYear, and extras is skipped entirely.
        return Util.areEqual(this.title, that.title)
                && Util.areEqual(this.artist, that.artist)
                && Util.areEqual(this.albumTitle, that.albumTitle)
                && Util.areEqual(this.albumArtist, that.albumArtist)
                && Util.areEqual(this.displayTitle, that.displayTitle)
                && Util.areEqual(this.subtitle, that.subtitle)
                && Util.areEqual(this.description, that.description)
                && Util.areEqual(this.userRating, that.userRating)
                && Util.areEqual(this.overallRating, that.overallRating)
                && Arrays.equals(this.artworkData, that.artworkData)
                && Util.areEqual(this.artworkDataType, that.artworkDataType)
                && Util.areEqual(this.artworkUri, that.artworkUri)
                && Util.areEqual(this.trackNumber, that.trackNumber)
                && Util.areEqual(this.totalTrackCount, that.totalTrackCount)
                && Util.areEqual(this.folderType, that.folderType)
                && Util.areEqual(this.isPlayable, that.isPlayable)
                && Util.areEqual(this.recordingYear, that.recordingYear)
                && Util.areEqual(this.releaseYear, that.releaseYear)
                && Util.areEqual(this.writer, that.writer)
                && Util.areEqual(this.composer, that.composer)
                && Util.areEqual(this.conductor, that.conductor)
                && Util.areEqual(this.genre, that.genre)
                && Util.areEqual(this.compilation, that.compilation)
                && Util.areEqual(this.mediaType, that.mediaType)
                && Util.areEqual(this.station, that.station)
                && Util.areEqual(this.discNumber, that.discNumber)
                && Util.areEqual(this.totalDiscCount, that.totalDiscCount)
                && Util.areEqual(this.label, that.label)
                && Util.areEqual(this.lyricist, that.lyricist)
                && Util.areEqual(this.studio, that.studio);
    }

    @Override
    public final int hashCode() {
        // Hashes the same 30 fields equals compares, in the same order, so equal instances get
        // equal hashes. artworkData enters as its content hash, boxed to Integer. For example, two
        // instances identical except for extras hash alike.
        return Arrays.hashCode((Object[])new Object[]{this.title, this.artist, this.albumTitle, this.albumArtist, this.displayTitle, this.subtitle, this.description, this.userRating, this.overallRating, Arrays.hashCode(this.artworkData), this.artworkDataType, this.artworkUri, this.trackNumber, this.totalTrackCount, this.folderType, this.isPlayable, this.recordingYear, this.releaseYear, this.writer, this.composer, this.conductor, this.genre, this.compilation, this.mediaType, this.station, this.discNumber, this.totalDiscCount, this.label, this.lyricist, this.studio});
    }
}
