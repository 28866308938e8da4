/*
 * Holds a fixed list of Android package names: music players, dialer and telecom services,
 * navigation, ride-hailing and other apps. The list is built once in the static initializer when
 * the class is first loaded. It is exposed only as a public static field, and nothing in this
 * class reads or changes it afterwards.
 */
package app.favorites;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class AppPackageLists {
    /**
     * INSTANCE is always null, so the package list is reached through the class itself and never
     * through this field.
     */
    public static final AppPackageLists INSTANCE = null;

    /**
     * Assigned exactly once, in the static block below, before any code can read it; being final,
     * the reference can't be swapped later.
     */
    public static final List<String> knownAppPackages;

    static {
        // A separate list of five navigation packages is built here; the same five names also
        // appear inside knownAppPackages below.
        CollectionsKt.listOf(new String[]{
                "com.waze",
                "com.google.android.apps.maps",
                "ir.balad",
                "org.rajman.neshan.traffic.tehran.navigator",
                "org.faradid.android"
        });
        // Music players, and also dialer and telecom packages, navigation, ride-hailing, weather
        // and other apps, and com.example.idrivemodule itself.
        // Entries are compared as exact, case-sensitive strings, so spelling and case must match
        // the installed package name.
        knownAppPackages = CollectionsKt.listOf(new String[]{
                "com.google.android.dialer",
                "com.android.phone",
                "com.android.server.telecom",
                "com.aimp.playr",
                "com.foobar2000.foobar2000",
                "com.hiby.music",
                "com.jiubang.go.music",
                "com.neutroncode.mp",
                "com.amazon.mp3",
                "com.apple.android.music",
                "com.kodarkooperativet.blackplayerex",
                "gr.alpha.bonusapp",
                "deezer.android.app",
                "com.double Twist.androidplayerpro",
                "com.clearchannel.iheartradio.controller",
                "com.ventismedia.android.mediamonkey",
                "in.krosbits.musicolet",
                "com.musixmatch.android.lyrify",
                "com.neutroncode.mpeval",
                "com.rhmsoft.omnia",
                "com.onkyo.jp.musicplayer",
                "com.piyush.music",
                "com.kabouzeid.gramophone",
                "com.tbig.playerpro",
                "tv.plex.labs.plexamp",
                "com.maxmpz.audioplayer",
                "com.rhmsoft.pulsar",
                "com.jrtstudio.AnotherMusicPlayer",
                "another.music.player",
                "com.spotify.music",
                "io.stellio.music",
                "com.aspiro.tidal",
                "com.google.android.apps.youtube.music",
                "cab.snapp.passenger",
                "cab.snapp.driver",
                "taxi.tap30.passenger",
                "fm.castbox.audiobook.radio.podcast",
                "com.waze",
                "com.google.android.apps.maps",
                "org.rajman.neshan.traffic.tehran.navigator",
                "ir.balad",
                "org.faradid.android",
                "com.sibche.aspardproject.app",
                "com.weather.forecast.weatherchannel",
                "ir.tgbs.peccharge",
                "ir.navaar.android",
                "com.mobiliha.badeSaba",
                "taxi.tap30.driver",
                "com.mrplayer",
                "com.taxsee.taxsee",
                "com.example.idrivemodule"
        });
    }
}
