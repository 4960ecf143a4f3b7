/*
 * One-argument callback whose action depends on an integer kind fixed at construction, with the
 * target cast to a different type for each kind. Kind 0 disposes a y0_2 handle, and kind 1 turns a
 * non-null failure into a CancellationException passed to the target. Any other kind resumes the
 * target with a successful Unit result. Every branch returns Unit.
 */
package net.garrobex;

import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import qc.t1_2;
import qc.y0_2;

public final class CompletionHandler implements Function1 {
   public final int kind;
   public final Object target;

   public CompletionHandler(Object target, int kind) {
      super();
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      Object target = this.target;
      Result.Companion companion;
      Unit result;
      switch(kind) {
         case 0:
            // The argument is not used in this branch; disposal happens whatever value is passed.
            Throwable cause = (Throwable)value;
            y0_2 handle = (y0_2)target;
            handle.dispose();
            result = Unit.INSTANCE;
            break;
         case 1:
            Throwable failure = (Throwable)value;
            // A null argument means there was no failure, so nothing is cancelled; the new
            // exception carries only the message, not the original cause.
            if (failure != null) {
               CancellationException cancellation = new CancellationException(failure.getMessage());
               ((t1_2)target).y(cancellation);
            }

            result = Unit.INSTANCE;
            break;
         default:
            Throwable ignored = (Throwable)value;
            companion = Result.Companion;
            result = Unit.INSTANCE;
            // The incoming argument is replaced, so the target always receives success with Unit,
            // never a failure.
            value = Result.constructor_impl(result);
            ((qc.m_2)target).resumeWith(value);
      }

      return result;
   }
}
