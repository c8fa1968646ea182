// Stand-in for BadgeView (q.rorbin:badgeview, not served): the badge interface; QBadgeView draws it on its target.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    /** A positive number shows it (99+ above 99), a negative one a dot, 0 hides the badge. */
    Badge setBadgeNumber(int badgeNum);

    int getBadgeNumber();

    Badge bindTarget(View view);

    /** Hides the badge and sets its number to 0. */
    void hide(boolean animate);
}
