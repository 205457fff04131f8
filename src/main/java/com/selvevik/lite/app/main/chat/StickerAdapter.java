/*
 * Supplies a sticker picker pager with four pages, one per sticker set. Each page is built by
 * StickerSetBase.newInstance from that set's table, its title and a locked flag. TITLES sets both
 * the page count and the page labels. The same title string is passed with the user ID to the
 * preferences helper to decide whether a set is locked. The helper is injected in the constructor,
 * so it is ready before the pager asks for any page.
 */
package com.selvevik.lite.app.main.chat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import javax.inject.Inject;

public class StickerAdapter extends FragmentPagerAdapter {
    /**
     * Filled by the dependency component during construction. It is package-private so the
     * injector in this package can assign it directly. getItem reads it only for pages 2 and 3, so
     * a missing value fails only there.
     */
    @Inject
    SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * Order matters: index i is both the label of page i and the key given to the purchase lookup
     * for pages 2 and 3. Renaming or reordering an entry therefore changes which stored purchase a
     * page checks. Its length, 4, is the page count.
     */
    public static final String[] TITLES = new String[]{"Emoty 1", "Goofy mix 42", "Adventurous Steve", "Larry the Mouse"};

    /**
     * Each row is {drawable resource ID as Integer, image URL as String}. StickerSetAdapter casts
     * column 0 to Integer and column 1 to String, so swapping the columns or changing their types
     * throws ClassCastException. This set has 15 rows and is shown on page 0, never locked.
     */
    private final Object[][] stickers1 = new Object[][]{
            {R.drawable.sticker_emoticon1_cash, "http://stickers.example/sticker/emoticons1/cash.png"},
            {R.drawable.sticker_emoticon1_closed_mouth, "http://stickers.example/sticker/emoticons1/closed-mouth.png"},
            {R.drawable.sticker_emoticon1_cry, "http://stickers.example/sticker/emoticons1/cry.png"},
            {R.drawable.sticker_emoticon1_devil, "http://stickers.example/sticker/emoticons1/devil.png"},
            {R.drawable.sticker_emoticon1_inlove, "http://stickers.example/sticker/emoticons1/inlove.png"},
            {R.drawable.sticker_emoticon1_kissed, "http://stickers.example/sticker/emoticons1/kissed.png"},
            {R.drawable.sticker_emoticon1_lol, "http://stickers.example/sticker/emoticons1/lol.png"},
            {R.drawable.sticker_emoticon1_oneeye, "http://stickers.example/sticker/emoticons1/oneeye.png"},
            {R.drawable.sticker_emoticon1_saint, "http://stickers.example/sticker/emoticons1/saint.png"},
            {R.drawable.sticker_emoticon1_scared, "http://stickers.example/sticker/emoticons1/scared.png"},
            {R.drawable.sticker_emoticon1_sick, "http://stickers.example/sticker/emoticons1/sick.png"},
            {R.drawable.sticker_emoticon1_sing, "http://stickers.example/sticker/emoticons1/sing.png"},
            {R.drawable.sticker_emoticon1_smile_tongue, "http://stickers.example/sticker/emoticons1/smile-tongue.png"},
            {R.drawable.sticker_emoticon1_worried, "http://stickers.example/sticker/emoticons1/worried.png"},
            {R.drawable.sticker_emoticon1_yaaay, "http://stickers.example/sticker/emoticons1/yaaay.png"}};

    /**
     * Same row layout; 16 rows, shown on page 1 and never locked.
     */
    private final Object[][] stickers2 = new Object[][]{
            {R.drawable.sticker_emoticon2_bandit, "http://stickers.example/sticker/emoticons2/bandit.png"},
            {R.drawable.sticker_emoticon2_bandit_cowboy, "http://stickers.example/sticker/emoticons2/bandit-cowboy.png"},
            {R.drawable.sticker_emoticon2_bomb, "http://stickers.example/sticker/emoticons2/bomb.png"},
            {R.drawable.sticker_emoticon2_clown, "http://stickers.example/sticker/emoticons2/clown.png"},
            {R.drawable.sticker_emoticon2_crazy, "http://stickers.example/sticker/emoticons2/crazy.png"},
            {R.drawable.sticker_emoticon2_eat, "http://stickers.example/sticker/emoticons2/eat.png"},
            {R.drawable.sticker_emoticon2_guerila, "http://stickers.example/sticker/emoticons2/guerila.png"},
            {R.drawable.sticker_emoticon2_help, "http://stickers.example/sticker/emoticons2/help.png"},
            {R.drawable.sticker_emoticon2_hi_scared, "http://stickers.example/sticker/emoticons2/hi-scared.png"},
            {R.drawable.sticker_emoticon2_irish_patrick, "http://stickers.example/sticker/emoticons2/irish-patrick.png"},
            {R.drawable.sticker_emoticon2_mars, "http://stickers.example/sticker/emoticons2/mars.png"},
            {R.drawable.sticker_emoticon2_pirate, "http://stickers.example/sticker/emoticons2/pirate.png"},
            {R.drawable.sticker_emoticon2_santa, "http://stickers.example/sticker/emoticons2/santa.png"},
            {R.drawable.sticker_emoticon2_shout, "http://stickers.example/sticker/emoticons2/shout.png"},
            {R.drawable.sticker_emoticon2_space_devil, "http://stickers.example/sticker/emoticons2/space-devil.png"},
            {R.drawable.sticker_emoticon2_whaaat, "http://stickers.example/sticker/emoticons2/whaaat.png"}};

    /**
     * Same row layout; 19 rows, shown on page 2, locked unless the preferences report a purchase
     * of "Adventurous Steve" for this user.
     */
    private final Object[][] stickersUnicorns = new Object[][]{
            {R.drawable.sticker_unicorn_baloon, "http://stickers.example/sticker/unicorns/baloon.png"},
            {R.drawable.sticker_unicorn_bath, "http://stickers.example/sticker/unicorns/bath.png"},
            {R.drawable.sticker_unicorn_bike, "http://stickers.example/sticker/unicorns/bike.png"},
            {R.drawable.sticker_unicorn_coctail, "http://stickers.example/sticker/unicorns/coctail.png"},
            {R.drawable.sticker_unicorn_cry, "http://stickers.example/sticker/unicorns/cry.png"},
            {R.drawable.sticker_unicorn_flower, "http://stickers.example/sticker/unicorns/flower.png"},
            {R.drawable.sticker_unicorn_gift, "http://stickers.example/sticker/unicorns/gift.png"},
            {R.drawable.sticker_unicorn_icecream, "http://stickers.example/sticker/unicorns/icecream.png"},
            {R.drawable.sticker_unicorn_late, "http://stickers.example/sticker/unicorns/late.png"},
            {R.drawable.sticker_unicorn_music, "http://stickers.example/sticker/unicorns/music.png"},
            {R.drawable.sticker_unicorn_party, "http://stickers.example/sticker/unicorns/party.png"},
            {R.drawable.sticker_unicorn_relax, "http://stickers.example/sticker/unicorns/relax.png"},
            {R.drawable.sticker_unicorn_relax1, "http://stickers.example/sticker/unicorns/relax1.png"},
            {R.drawable.sticker_unicorn_scared, "http://stickers.example/sticker/unicorns/scared.png"},
            {R.drawable.sticker_unicorn_skate, "http://stickers.example/sticker/unicorns/skate.png"},
            {R.drawable.sticker_unicorn_sleep, "http://stickers.example/sticker/unicorns/sleep.png"},
            {R.drawable.sticker_unicorn_star, "http://stickers.example/sticker/unicorns/star.png"},
            {R.drawable.sticker_unicorn_strong, "http://stickers.example/sticker/unicorns/strong.png"},
            {R.drawable.sticker_unicorn_tired, "http://stickers.example/sticker/unicorns/tired.png"}};

    /**
     * Same row layout; 16 rows, shown on page 3, locked unless the preferences report a purchase
     * of "Larry the Mouse" for this user.
     */
    private final Object[][] stickersMice = new Object[][]{
            {R.drawable.sticker_mice_angel, "http://stickers.example/sticker/mice/angel.png"},
            {R.drawable.sticker_mice_angel1, "http://stickers.example/sticker/mice/angel1.png"},
            {R.drawable.sticker_mice_angry, "http://stickers.example/sticker/mice/angry.png"},
            {R.drawable.sticker_mice_content, "http://stickers.example/sticker/mice/content.png"},
            {R.drawable.sticker_mice_content1, "http://stickers.example/sticker/mice/content1.png"},
            {R.drawable.sticker_mice_happy, "http://stickers.example/sticker/mice/happy.png"},
            {R.drawable.sticker_mice_hihi, "http://stickers.example/sticker/mice/hihi.png"},
            {R.drawable.sticker_mice_inlove, "http://stickers.example/sticker/mice/inlove.png"},
            {R.drawable.sticker_mice_lol, "http://stickers.example/sticker/mice/lol.png"},
            {R.drawable.sticker_mice_scared, "http://stickers.example/sticker/mice/scared.png"},
            {R.drawable.sticker_mice_sleepy, "http://stickers.example/sticker/mice/sleepy.png"},
            {R.drawable.sticker_mice_smile, "http://stickers.example/sticker/mice/smile.png"},
            {R.drawable.sticker_mice_suprised, "http://stickers.example/sticker/mice/suprised.png"},
            {R.drawable.sticker_mice_wave, "http://stickers.example/sticker/mice/wave.png"},
            {R.drawable.sticker_mice_whitesmile, "http://stickers.example/sticker/mice/whitesmile.png"},
            {R.drawable.sticker_mice_yes, "http://stickers.example/sticker/mice/yes.png"}};

    /**
     * Owner of the purchase records; passed unchanged to each lookup in getItem.
     */
    private String userID;

    /**
     * Injection runs after the superclass constructor and the userID assignment. It must finish
     * before getItem is called, since getItem for pages 2 and 3 reads sharedPreferencesHelper.
     */
    public StickerAdapter(String userID, Messenger application, FragmentManager fm) {
        super(fm);
        this.userID = userID;
        application.getDependencyComponent().inject(this);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 map to free sets; 2 and 3 map to sets whose locked flag is the
        // negation of the stored purchase. For example, page 2 for a user whose purchase of
        // "Adventurous Steve" is recorded gets locked = !true = false. The flag reflects the
        // stored purchase at the moment getItem runs.
        switch (position) {
            case 0:
                return StickerSetBase.newInstance(stickers1, TITLES[position], false);
            case 1:
                return StickerSetBase.newInstance(stickers2, TITLES[position], false);
            case 2:
                return StickerSetBase.newInstance(stickersUnicorns, TITLES[position], !sharedPreferencesHelper.getHasPaidStickerSet(userID, TITLES[position]));
            case 3:
                return StickerSetBase.newInstance(stickersMice, TITLES[position], !sharedPreferencesHelper.getHasPaidStickerSet(userID, TITLES[position]));
            // Any position outside 0 to 3 falls back to the first free set with its title rather
            // than throwing.
            default:
                return StickerSetBase.newInstance(stickers1, TITLES[0], false);
        }
    }

    /**
     * Tied to TITLES, so adding a set means adding both a title and a case in getItem. Without the
     * case, the new page would show the default first set under the new title's count.
     */
    @Override
    public int getCount() {
        return TITLES.length;
    }

    /**
     * Unlike getItem, there is no fallback here: a position outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
