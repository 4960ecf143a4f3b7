/*
 * Zero-argument supplier whose result depends on an integer kind fixed at construction and on the
 * hb.g engine it holds.
 */
package net.garrobex;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

import qc.a0_2;
import qc.b0_2;
import qc.f0_2;
import qc.h2_2;
import qc.w0_2;

public final class EngineContextProvider implements Function0 {
   public final int kind;
   public final hb.g engine;

   public EngineContextProvider(hb.g engine, int kind) {
      super();
      this.kind = kind;
      this.engine = engine;
   }

   @Override
   public final Object invoke() {
      int kind = this.kind;
      hb.g engine = this.engine;
      switch(kind) {
         case 0:
            // Kind 0 supplies the dispatcher, kind 1 builds the engine's coroutine context.
            ((ib.c_2)engine).d.getClass();
            xc.e dispatcher = w0_2.a;
            return xc.d_2.a;
         default:
            h2_2 job = new h2_2(null);
            b0_2 handlerKey = b0_2.a;
            // The context combines a new h2_2 built with null, a vb.e keyed by b0_2.a, the
            // engine's a value cast to a0_2, and a name element. Operands added later replace
            // earlier elements that share their key.
            return CoroutineContext.Element.DefaultImpls.plus(job, new vb.e(handlerKey)).plus((a0_2)engine.a.getValue()).plus(new f0_2("ktor-android-context"));
      }
   }
}
