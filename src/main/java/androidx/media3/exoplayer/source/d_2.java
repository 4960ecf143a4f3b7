/*
 * Creates a value only when get() is called. The constructor stores a mode, an object and a
 * DataSource.Factory, and get() passes the object and the factory to one of four static
 * DelegateFactoryLoader helpers, chosen by the mode.
 */
package androidx.media3.exoplayer.source;

import androidx.media3.datasource.DataSource;

import base.LazySupplier;

public final class d_2 implements LazySupplier {
    public final DataSource.Factory c;
    public final Object b;
    // Selects which DelegateFactoryLoader call get() makes.
    public final int a;

    public d_2(Object obj, DataSource.Factory factory, int i) {
        this.a = i;
        this.c = factory;
        this.b = obj;
    }

    @Override // base.LazySupplier
    public final Object get() {
        switch (this.a) {
            case 0:
                return DefaultMediaSourceFactory.DelegateFactoryLoader.a((Class) this.b, this.c);
            case 1:
                return DefaultMediaSourceFactory.DelegateFactoryLoader.e((Class) this.b, this.c);
            case 2:
                return DefaultMediaSourceFactory.DelegateFactoryLoader.d((Class) this.b, this.c);
            default:
                // Any mode other than 0, 1 or 2 lands here. In that case b must hold a
                // DelegateFactoryLoader rather than a Class, or the cast throws
                // ClassCastException.
                return DefaultMediaSourceFactory.DelegateFactoryLoader.c((DefaultMediaSourceFactory.DelegateFactoryLoader) this.b, this.c);
        }
    }
}
