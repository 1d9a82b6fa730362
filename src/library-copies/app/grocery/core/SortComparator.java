// Cut from src/main/java/app/grocery/core/SortComparator.java: default kind: Firestore View change order (library comparator, no app caller)

      default: {
        View view = (View) this.owner;
        DocumentViewChange change1 = (DocumentViewChange) rank1;
        DocumentViewChange change2 = (DocumentViewChange) rank2;
        // Type order comes first, so changes of one type sort together whatever their documents
        // are.
        int r = Util.compareIntegers(View.changeTypeOrder(change1), View.changeTypeOrder(change2));
        // The result of this comparison is discarded; only the change type order above decides.
        change1.getType().compareTo(change2.getType());
        // Changes of the same type fall back to the query's own document order.
        if (r == 0) {
          Comparator<Document> itemComparator = view.query.comparator();

          Document item1 = change1.getDocument();
          Document item2 = change2.getDocument();

          // A missing query comparator or null document would throw here, since neither is
          // checked.
          r = itemComparator.compare(item1, item2);
        }
        // This is zero only when both the type order and the query's document order tie.
        return r;
      }

// Cut from src/main/java/app/grocery/core/SortComparator.java: imports used only by the default kind above

import com.google.firebase.firestore.core.DocumentViewChange;
import com.google.firebase.firestore.core.View;
import com.google.firebase.firestore.model.Document;
import com.google.firebase.firestore.util.Util;
