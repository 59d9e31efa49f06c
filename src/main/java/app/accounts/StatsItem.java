/*
 * Data for one statistics row: its title, its total count and how many of those are new.
 */
package app.accounts;

public class StatsItem {
    public String title;
    public int count;
    public int newCount;

    public StatsItem(String title,
                     int count,
                     int newCount) {

        this.title = title;
        this.count = count;
        this.newCount = newCount;
    }
}
