// Cut from src/main/java/app/grocery/core/UserDocsListener.java: inlined QuerySnapshot.getDocuments() internals; replaced by that call
        } else if (snapshot != null && !snapshot.y.a) {
            ArrayList docs = new ArrayList<>(snapshot.u.b.size());
            Iterator<b9.d_2> iterator = snapshot.u.b.iterator();
            while (true) {
                u8.f_2.a_2<b9.d_2> items = (u8.f_2.a_2) iterator;
                if (!items.hasNext()) {
                    break;
                }
                docs.add(snapshot.e(items.next()));
            }
