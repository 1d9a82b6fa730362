/*
 * Holds a pending set and an item list for a parse source; createSession wraps them as a FieldMask
 * and an unmodifiable list inside ParsedData.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import parse.ParseSource;

    public parsed.ParsedData createSession(model.ObjectData request) {
        Set pending = (Set) this.pending;
        mutation.FieldMask session = new mutation.FieldMask(pending);
        // The list is a read-only view, so later additions to items still show through it.
        final List list = Collections.unmodifiableList((ArrayList)this.items);
        return new parsed.ParsedData(request, session, list, 3);
    }

    public SelectionState(final ParseSource host) {
        super();
        this.host =  host;
        this.pending =  new HashSet();
        this.items =  new ArrayList();
    }

    /**
     * Starts a parse context at the empty path.
     */
    public context.ParseContext buildRequest() {
        return new context.ParseContext(this, model.FieldPath.EMPTY, false, null);
    }
