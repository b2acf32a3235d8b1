/*
 * Factory whose a() result depends on the int a fixed at construction, with two shared instances:
 * b for 0 and c for 1. For 0, it casts the container to u and builds an e_2 from four lookups. For
 * any other value, it builds a d7.b_2 from a looked-up Set and one d7.c_2 that is created on first
 * use and kept in the static d7.c_2.b.
 */
package z6;

import android.content.Context;

import g6.u;

import java.util.Set;

public final class b_2 implements g6.e_2 {
  public static final b_2 b = new b_2(0);
  public static final b_2 c = new b_2(1);

  public final int a;

  @Override // g6.e_2
  public final Object a(g6.c_2 componentContainer) {
    int i = this.a;
    // Any value except 0 takes the else branch, including c's 1.
    if (i == 0) {
      return new e_2(((u) componentContainer).b(Context.class), ((u) componentContainer).b(y5.b_2.class).d(), ((u) componentContainer).e(f_2.class), ((u) componentContainer).f(d7.g_2.class));
    } else {
      Set entries = ((u) componentContainer).e(d7.d_2.class);
      // Lazily creates the shared instance (double-checked locking)
      d7.c_2 instance = d7.c_2.b;
      if (instance == null) {
        synchronized (d7.c_2.class) {
          // Reading again under the lock makes only the first thread that finds it null create the
          // instance. Later calls reuse it.
          instance = d7.c_2.b;
          if (instance == null) {
            instance = new d7.c_2(0);
            d7.c_2.b = instance;
          }
        }
      }
      return new d7.b_2(entries, instance);
    }
  }

  /**
   * a chooses which branch a() takes.
   */
  public b_2(int i) {
    this.a = i;
  }
}
