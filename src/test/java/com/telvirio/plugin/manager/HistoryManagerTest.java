/*
 * Each test writes through one HistoryManager and then reads through a second one made by open.
 * Because open calls init with the Robolectric application, the assertions see only what the first
 * manager stored. names turns getAll into a list string in stored order.
 */
package com.telvirio.plugin.manager;

import static org.junit.Assert.assertEquals;

import com.telvirio.protocol.bean.LoginHistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The login history behind quick login: five accounts at most, newest first, each once, kept across restarts. */
@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    @Test
    public void keepsTheFiveNewestAccountsOnceEachWithTheirQuickLoginData() {
        HistoryManager history = open();
        // Worked order: after user1 to user6, only five are kept, so the list is user6, user5,
        // user4, user3, user2. Updating user3 then moves it to the front, without duplicating it,
        // and replaces its jwt.
        for (int i = 1; i <= 6; i++) history.update(new LoginHistoryBean("user" + i, "pwd" + i, i, "1", "uid" + i, "jwt" + i));
        history.update(new LoginHistoryBean("user3", "pwd3", 7, "999", "uid3", "jwt3-new"));

        HistoryManager reopened = open();
        assertEquals("[user3, user6, user5, user4, user2]", names(reopened));
        // getLastest is the front entry, so it carries the jwt from the latest update of user3.
        assertEquals("jwt3-new", reopened.getLastest().getValidJwtString());
        // Index 4 is the last of the five entries, the oldest account still kept.
        assertEquals("uid2", reopened.getAccount(4).getUid());
    }

    @Test
    public void updatePwdChangesOnlyThatAccountAndKeepsTheOrder() {
        HistoryManager history = open();
        history.update(new LoginHistoryBean("a@x.y", "old", 1, "1", "1", "j1"));
        history.update(new LoginHistoryBean("b@x.y", "other", 2, "1", "2", "j2"));
        history.updatePwd("a@x.y", "new");

        HistoryManager reopened = open();
        assertEquals("[b@x.y, a@x.y]", names(reopened));
        assertEquals("other", reopened.getAccount(0).getPwd());
        assertEquals("new", reopened.getAccount(1).getPwd());
    }

    private static HistoryManager open() {
        HistoryManager history = new HistoryManager();
        // init with the application, which is where the stored history is loaded from.
        history.init(RuntimeEnvironment.getApplication());
        return history;
    }

    private static String names(HistoryManager history) {
        List<String> names = new ArrayList<>();
        for (LoginHistoryBean bean : history.getAll()) names.add(bean.getUserName());
        return names.toString();
    }
}
