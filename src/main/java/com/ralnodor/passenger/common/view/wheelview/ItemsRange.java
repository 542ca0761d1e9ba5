package com.ralnodor.passenger.common.view.wheelview;

/** Range of visible items. */
public class ItemsRange {
    /** First item number */
    private int first;

    /** Items count */
    private int count;

    /** Default constructor. Creates an empty range */
    public ItemsRange() {
        this(0, 0);
    }

    /**
     * Constructor
     *
     * @param first first value of the range
     * @param count count of values in the range
     */
    public ItemsRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    /**
     * Gets first item number
     *
     * @return the number
     */
    public int getFirst() {
        return first;
    }

    /**
     * Gets last item number
     *
     * @return the number
     */
    public int getLast() {
        // With a count of 0, last is first - 1, so contains() is false for every index. For
        // example, first 5 and count 3 give a last of 7.
        return getFirst() + getCount() - 1;
    }

    /**
     * Gets items count
     *
     * @return the count
     */
    public int getCount() {
        return count;
    }

    /**
     * Tests whether item is contained by range
     *
     * @param index the item number
     * @return true if item is contained
     */
    public boolean contains(int index) {
        return index >= getFirst() && index <= getLast();
    }

}
