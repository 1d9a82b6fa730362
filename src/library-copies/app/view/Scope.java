package app.view;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import interp.Evaluator;
import value.ArrayValue;
import value.ControlValue;
import value.Value;

/**
 * Variable scope with an optional parent scope.
 */
public final class Scope {
    /**
     * Fields are held as Object and cast on use; values and constants are per-scope maps.
     */
    public final Object parent;
    public final Object evaluator;
    public final Object values;
    public final Object constants;

    /**
     * SUBscope
     * @return inner scope
     */
    public Scope child() {
        return new Scope(this, ((Evaluator)this.evaluator));
    }

    /**
     * Evaluates each element until a control value comes back.
     * @param qu
     * @return the last value
     */
    public Value evaluateAll(final ArrayValue qu) {
        // An empty array yields Value.NONE.
        Value value = Value.NONE;
        final Iterator<Integer> iterator = qu.indices();
        while (iterator.hasNext()) {
            final int intValue = iterator.next().intValue();
            value = ((Evaluator)this.evaluator).evaluate(this, qu.get(intValue));
            // A control value stops evaluation and is returned unchanged so the caller can act on
            // it.
            if (value instanceof ControlValue) {
                break;
            }
        }
        return value;
    }

    /**
     * returns the value
     * @param param
     * @return the evaluated value
     */
    public Value evaluate(final Value param) {
        return ((Evaluator)this.evaluator).evaluate(this, param);
    }

    /**
     * Lookup
     * @param str
     * @return the value from this scope or a parent
     */
    public Value lookup(final String str) {
        if (((Map<String, Value>)this.values).containsKey(str)) {
            return ((Map<String, Value>)this.values).get(str);
        }
        final Scope parent = (Scope) this.parent;
        if (parent == null) {

            // An undefined name anywhere up the chain is an error, not a null result.
            throw new IllegalArgumentException(String.format("%s is not defined", str));
        }
        return parent.lookup(str);
    }

    /**
     * Define constant
     * @param str
     * @param value
     */
    public void defineConstant(final String str, final Value value) {
        // A name listed as constant in this scope is never changed; the call returns silently.
        if (((Map<String, Value>)this.constants).containsKey(str)) {
            return;
        }
        // A null value removes the name from this scope only.
        if (value == null) {
            ((Map<String, Value>)this.values).remove(str);
        }
        else {
            ((Map<String, Value>)this.values).put(str, value);
            ((Map<String, Value>)this.constants).put(str, value);
        }
    }

    /**
     * Assignment
     * @param str
     * @param newValue
     */
    public void assign(final String str, final Value newValue) {
        // A name not bound here but bound in a parent is updated in that parent, so the assignment
        // does not shadow it.
        if (!((Map<String, Value>)this.values).containsKey(str)) {
            final Scope parent = (Scope) this.parent;
            if (parent != null && parent.isDefined(str)) {
                ((Scope)this.parent).assign(str, newValue);
                return;
            }
        }
        // Constants are checked only after the parent lookup, so only this scope's constants block
        // it.
        if (((Map<String, Value>)this.constants).containsKey(str)) {
            return;
        }
        if (newValue == null) {
            ((Map<String, Value>)this.values).remove(str);
        }
        else {
            ((Map<String, Value>)this.values).put(str, newValue);
        }
    }

    /**
     * Is defined
     * @param def
     * @return whether this scope or a parent defines the name
     */
    public boolean isDefined(final String def) {
        if (((Map<String, Value>)this.values).containsKey(def)) {
            return true;
        }
        final Scope parent = (Scope) this.parent;
        return parent != null && parent.isDefined(def);
    }

    /**
     * constructor
     * @param parent
     * @param evaluator
     */
    public Scope(final Scope parent, final Evaluator evaluator) {
        super();
        this.values =  new HashMap();
        this.constants =  new HashMap();
        this.parent = parent;
        this.evaluator = evaluator;
    }
}
