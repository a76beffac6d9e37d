package net.solrivo.bfickr;

import java.util.Comparator;

import net.solrivo.lib.browse.User;

class ValueComparator implements Comparator {
    @Override
    public int compare(Object user1, Object user2) {
        return ((User)user1).getTime().compareTo(((User)user2).getTime());
    }
}
