/*
 * Queries are built with their builders and turned into parameter maps with toQuery, where each
 * key holds a list of values. The tests check how states, direction, cursors, limit and event
 * filters are written. They also check the defaults a plain query sends, that copies of filters
 * change independently of the originals, and that an incomplete filter is refused.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.DropState;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The query parameters the paged and events queries send. */
public class QueryTest {

    @Test
    public void pagedQuerySendsStatesCursorsAndLimit() {
        // States are joined into one comma-separated lowercase value, the direction is lowercase,
        // and the limit is sent as text.
        Map<String, List<String>> query = DropsQuery.builder()
                .withDropStates(DropState.PROCESSING, DropState.RETRY)
                .withDirection(Direction.BACKWARD)
                .withCursor(new Cursor("c1"))
                .withEndCursor(new Cursor("c9"))
                .withLimit(10)
                .build().toQuery();
        assertEquals(Arrays.asList("processing,retry"), query.get("state"));
        assertEquals(Arrays.asList("backward"), query.get("direction"));
        assertEquals(Arrays.asList("c1"), query.get("cursor"));
        assertEquals(Arrays.asList("c9"), query.get("end_cursor"));
        assertEquals(Arrays.asList("10"), query.get("limit"));

        // A plain query sends no state key but still sends direction "forward" and limit "1000".
        Map<String, List<String>> plain = FilesQuery.builder().build().toQuery();
        assertNull(plain.get("state"));
        assertEquals(Arrays.asList("forward"), plain.get("direction"));
        assertEquals(Arrays.asList("1000"), plain.get("limit"));
    }

    @Test
    public void eventsQuerySendsOneFilterValuePerFilter() {
        EventsQuery.Filter.Builder first = EventsQuery.Filter.builder();
        first.addFilter(EventsQuery.SingleFilter.builder().withName("type").withOperator(EventsQuery.FilterOperator.EQ)
                .withExpression("drop").build());
        first.addFilter(EventsQuery.SingleFilter.builder().withName("id").withOperator(EventsQuery.FilterOperator.GTE)
                .withExpression("3").build());
        EventsQuery.Filter.Builder second = EventsQuery.Filter.builder();
        second.addFilter(EventsQuery.SingleFilter.builder().withName("source").withOperator(EventsQuery.FilterOperator.NEQ)
                .withExpression("x").build());
        Map<String, List<String>> query = EventsQuery.builder()
                .withFilters(new EventsQuery.Filter[] {first.build(), second.build()})
                .withCursor(new Cursor("7"))
                .build().toQuery();
        // Each single filter is written as name::operator::expression and joined with "|" inside
        // its Filter, while each Filter becomes its own "filter" value, in array order.
        assertEquals(Arrays.asList("type::eq::drop|id::gte::3", "source::neq::x"), query.get("filter"));
        assertEquals(Arrays.asList("7"), query.get("cursor"));
    }

    @Test
    public void aCopiedFilterChangesWithoutTheOriginal() {
        EventsQuery.SingleFilter type = EventsQuery.SingleFilter.builder().withName("type")
                .withOperator(EventsQuery.FilterOperator.EQ).withExpression("drop").build();
        // The copy builder starts from type's values, so changing the expression leaves type as it
        // was.
        EventsQuery.SingleFilter file = type.copy().withExpression("file").build();
        assertEquals("type::eq::drop", type.toQuery());
        assertEquals("type::eq::file", file.toQuery());

        EventsQuery.Filter.Builder builder = EventsQuery.Filter.builder();
        builder.addFilter(type);
        EventsQuery.Filter filter = builder.build();
        // Filter.copy returns a builder already holding type; adding file to it leaves filter with
        // one part.
        EventsQuery.Filter.Builder copy = filter.copy();
        copy.addFilter(file);
        assertEquals("type::eq::drop", filter.toQuery());
        assertEquals("type::eq::drop|type::eq::file", copy.build().toQuery());
    }

    @Test(expected = IllegalArgumentException.class)
    public void anIncompleteFilterIsRefusedWhenSent() {
        EventsQuery.Filter.Builder filter = EventsQuery.Filter.builder();
        // A filter with only a name builds without error; the refusal comes when toQuery writes
        // it.
        filter.addFilter(EventsQuery.SingleFilter.builder().withName("type").build());
        EventsQuery.builder().withFilters(new EventsQuery.Filter[] {filter.build()}).build().toQuery();
    }
}
