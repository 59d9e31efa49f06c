package app.accounts;

import c.e.e.c0.b_2;

import java.util.List;

/**
 * One page of ids. nextCursor is a boxed Long and may be null.
 */
public class CursorPage {
    @b_2("ids")
    public List<Long> ids;
    @b_2("next_cursor")
    public Long nextCursor;
}
