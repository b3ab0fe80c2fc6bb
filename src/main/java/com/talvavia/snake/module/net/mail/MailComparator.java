/*
 * Exposes MailListCallback.compareMails as one shared raw Comparator that casts both arguments to
 * MailInfo. mergeMails sorts its merged list with this reused instance.
 */
package com.talvavia.snake.module.net.mail;

import com.talvavia.snake.model.entity.system.MailInfo;

import java.util.Comparator;

final class MailComparator implements Comparator {
    private static final MailComparator INSTANCE = new MailComparator();

    private MailComparator() {}

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return MailListCallback.compareMails(((MailInfo) o1), (MailInfo) o2);
    }
}
