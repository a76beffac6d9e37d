/*
 * Sorts User objects in ascending order of their getTime values.
 */
package net.solrivo.bfickr;

import java.util.Comparator;

import net.solrivo.lib.browse.User;

class ValueComparator implements Comparator<User> {
    @Override
    public int compare(User user1, User user2) {
        return user1.getTime().compareTo(user2.getTime());
    }
}
