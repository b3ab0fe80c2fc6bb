/*
 * Maps clan logo names to drawable resources through a fixed table of 52 entries, clan_logo_0 to
 * clan_logo_51, built once in a static initializer. The single instance copies that table into its
 * own list, which getLogos exposes and which findLogo and getDefaultLogo search. findLogo falls
 * back to the first static entry when no name matches.
 */
package com.talvavia.snake.model.clan.cache;

import android.support.annotation.DrawableRes;

import com.talvavia.snake.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class ClanLogoList {
    /**
     * Filled in the order of the static block, so position 0 holds clan_logo_0, the fallback used
     * by findLogo.
     */
    private static ArrayList<ClanLogo> LOGOS = new ArrayList();
    /**
     * Instance copy that getLogos hands out directly, so caller edits change later lookups here
     * but leave LOGOS untouched.
     */
    private final ArrayList<ClanLogo> logos;
    private final Random random;

    public static ClanLogoList getInstance() {
        return ClanLogoList.InstanceHolder.instance;
    }

    /**
     * Static fields and the static block run before any instance exists, so the copy always sees
     * all 52 entries.
     */
    ClanLogoList() {
        this.logos = new ArrayList();
        this.random = new Random();
        this.logos.addAll(LOGOS);
    }

    /**
     * Linear scan by exact name; for example, clan_logo_7 returns the entry for
     * R.drawable.clan_logo_7, while an unknown or null name returns LOGOS.get(0).
     */
    public ClanLogo findLogo(String name) {
        Iterator iterator = this.logos.iterator();

        ClanLogo logo;
        do {
            if(!iterator.hasNext()) {
                // The fallback reads the static table, not the instance list, so it is unaffected
                // if a caller has emptied the list from getLogos.
                return LOGOS.get(0);
            }

            logo = (ClanLogo)iterator.next();
        } while(!logo.name.equals(name));

        return logo;
    }

    public ArrayList<ClanLogo> getLogos() {
        return this.logos;
    }

    /**
     * Reads the instance list, so it throws IndexOutOfBoundsException if a caller has emptied that
     * list.
     */
    public ClanLogo getDefaultLogo() {
        return this.logos.get(0);
    }

    static {
        // Insertion order fixes each logo's position; getDefaultLogo and the findLogo fallback
        // depend on clan_logo_0 staying first.
        LOGOS.add(new ClanLogo("clan_logo_0", R.drawable.clan_logo_0));
        LOGOS.add(new ClanLogo("clan_logo_1", R.drawable.clan_logo_1));
        LOGOS.add(new ClanLogo("clan_logo_2", R.drawable.clan_logo_2));
        LOGOS.add(new ClanLogo("clan_logo_3", R.drawable.clan_logo_3));
        LOGOS.add(new ClanLogo("clan_logo_4", R.drawable.clan_logo_4));
        LOGOS.add(new ClanLogo("clan_logo_5", R.drawable.clan_logo_5));
        LOGOS.add(new ClanLogo("clan_logo_6", R.drawable.clan_logo_6));
        LOGOS.add(new ClanLogo("clan_logo_7", R.drawable.clan_logo_7));
        LOGOS.add(new ClanLogo("clan_logo_8", R.drawable.clan_logo_8));
        LOGOS.add(new ClanLogo("clan_logo_9", R.drawable.clan_logo_9));
        LOGOS.add(new ClanLogo("clan_logo_10", R.drawable.clan_logo_10));
        LOGOS.add(new ClanLogo("clan_logo_11", R.drawable.clan_logo_11));
        LOGOS.add(new ClanLogo("clan_logo_12", R.drawable.clan_logo_12));
        LOGOS.add(new ClanLogo("clan_logo_13", R.drawable.clan_logo_13));
        LOGOS.add(new ClanLogo("clan_logo_14", R.drawable.clan_logo_14));
        LOGOS.add(new ClanLogo("clan_logo_15", R.drawable.clan_logo_15));
        LOGOS.add(new ClanLogo("clan_logo_16", R.drawable.clan_logo_16));
        LOGOS.add(new ClanLogo("clan_logo_17", R.drawable.clan_logo_17));
        LOGOS.add(new ClanLogo("clan_logo_18", R.drawable.clan_logo_18));
        LOGOS.add(new ClanLogo("clan_logo_19", R.drawable.clan_logo_19));
        LOGOS.add(new ClanLogo("clan_logo_20", R.drawable.clan_logo_20));
        LOGOS.add(new ClanLogo("clan_logo_21", R.drawable.clan_logo_21));
        LOGOS.add(new ClanLogo("clan_logo_22", R.drawable.clan_logo_22));
        LOGOS.add(new ClanLogo("clan_logo_23", R.drawable.clan_logo_23));
        LOGOS.add(new ClanLogo("clan_logo_24", R.drawable.clan_logo_24));
        LOGOS.add(new ClanLogo("clan_logo_25", R.drawable.clan_logo_25));
        LOGOS.add(new ClanLogo("clan_logo_26", R.drawable.clan_logo_26));
        LOGOS.add(new ClanLogo("clan_logo_27", R.drawable.clan_logo_27));
        LOGOS.add(new ClanLogo("clan_logo_28", R.drawable.clan_logo_28));
        LOGOS.add(new ClanLogo("clan_logo_29", R.drawable.clan_logo_29));
        LOGOS.add(new ClanLogo("clan_logo_30", R.drawable.clan_logo_30));
        LOGOS.add(new ClanLogo("clan_logo_31", R.drawable.clan_logo_31));
        LOGOS.add(new ClanLogo("clan_logo_32", R.drawable.clan_logo_32));
        LOGOS.add(new ClanLogo("clan_logo_33", R.drawable.clan_logo_33));
        LOGOS.add(new ClanLogo("clan_logo_34", R.drawable.clan_logo_34));
        LOGOS.add(new ClanLogo("clan_logo_35", R.drawable.clan_logo_35));
        LOGOS.add(new ClanLogo("clan_logo_36", R.drawable.clan_logo_36));
        LOGOS.add(new ClanLogo("clan_logo_37", R.drawable.clan_logo_37));
        LOGOS.add(new ClanLogo("clan_logo_38", R.drawable.clan_logo_38));
        LOGOS.add(new ClanLogo("clan_logo_39", R.drawable.clan_logo_39));
        LOGOS.add(new ClanLogo("clan_logo_40", R.drawable.clan_logo_40));
        LOGOS.add(new ClanLogo("clan_logo_41", R.drawable.clan_logo_41));
        LOGOS.add(new ClanLogo("clan_logo_42", R.drawable.clan_logo_42));
        LOGOS.add(new ClanLogo("clan_logo_43", R.drawable.clan_logo_43));
        LOGOS.add(new ClanLogo("clan_logo_44", R.drawable.clan_logo_44));
        LOGOS.add(new ClanLogo("clan_logo_45", R.drawable.clan_logo_45));
        LOGOS.add(new ClanLogo("clan_logo_46", R.drawable.clan_logo_46));
        LOGOS.add(new ClanLogo("clan_logo_47", R.drawable.clan_logo_47));
        LOGOS.add(new ClanLogo("clan_logo_48", R.drawable.clan_logo_48));
        LOGOS.add(new ClanLogo("clan_logo_49", R.drawable.clan_logo_49));
        LOGOS.add(new ClanLogo("clan_logo_50", R.drawable.clan_logo_50));
        LOGOS.add(new ClanLogo("clan_logo_51", R.drawable.clan_logo_51));
    }


    /**
     * A name and drawable pair; the constructor never sets tag, so it stays null until a caller
     * assigns it.
     */
    public static class ClanLogo {
        @DrawableRes
        public int resId;
        public String name;
        public String tag;

        /**
         * Package-private, so only code in this package can create entries.
         */
        ClanLogo(String name, int resId) {
            this.name = name;
            this.resId = resId;
        }
    }

    private static class InstanceHolder {
        /**
         * Built when getInstance first loads InstanceHolder; JVM class initialization makes that
         * happen once.
         */
        static final ClanLogoList instance = new ClanLogoList();

        private InstanceHolder() {
        }
    }
}
