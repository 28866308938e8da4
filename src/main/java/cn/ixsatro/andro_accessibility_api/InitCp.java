/*
 * Makes the application context reachable from anywhere. The provider's onCreate stores it in the
 * static appContext field, and the provider itself answers every query, insert, update, delete and
 * type request with null or 0, so it holds and serves no data. Android creates content providers
 * before Application.onCreate, so appContext is set early, but it stays null until this onCreate
 * has run.
 */
package cn.ixsatro.andro_accessibility_api;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * ContentProvider implement
 */
final public class InitCp extends ContentProvider {

    @Override
    @Nullable
    public final String getType(@NotNull Uri uri) {
        // Like the other request methods, this only rejects a null uri through the Kotlin runtime
        // check, which throws, and then returns an empty answer.
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    @Nullable
    public final Uri insert(@NotNull Uri uri, @Nullable ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public final int delete(@NotNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    @Nullable
    public final Cursor query(@NotNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public final int update(@NotNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public final boolean onCreate() {
        Context context = getContext();
        // Throws at once if the provider has no context yet, rather than failing later on a null
        // dereference.
        Intrinsics.checkNotNull(context);
        // The application context is kept rather than the provider's own, so the static field
        // holds a process-wide object.
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context!!.applicationContext");
        InitCp.appContext = applicationContext;
        return false;
    }

    /**
     * Written once per provider creation and read without synchronization; null before onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    public static  Context appContext;

}
