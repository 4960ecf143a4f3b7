/*
 * Plays the card celebration for a cleared game: 1350 ms after scheduleEffects it picks one of
 * eleven random effects that move a copied list of cards into lines, rings or outlines and then
 * spin, cycle or pulse them, while a task posted at once zooms and fades the clear message. Each
 * effect is a chain of stages: a stage registers its successor with view.addEndAction and then
 * starts a move with view.animateToPoints, and the last stage registers onFinish. RunnableRepeat
 * drives repeated stages by registering itself again until its count is used up. layoutAlongShape
 * turns a vertex list into one target point per card, and createSpinAnimation builds a 16-step
 * turn about the screen centre. The static active flag is true from construction until onFinish
 * runs, and startTime is state shared by the timed repeat steps.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.Random;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class ClearAnime {

	public final UIBaseView view;
	/**
	 * Shallow copy of the caller's list, so adding or removing cards there later does not change
	 * which cards move or their order; every effect reads the card size from index 0, so the list
	 * must not be empty or the delayed task throws IndexOutOfBoundsException.
	 */
	public final ArrayList<TCard> cards;
	/**
	 * Wraps the caller's runnable so active is cleared before the callback runs; the last stage of
	 * every effect ends in this.
	 */
	public final Runnable onFinish;

	// 三角形
	public static final PointF[] triangleVertices = { new PointF(1f, 0), new PointF(2, 1.732f), new PointF(0, 1.732f),
			new PointF(1, 0f) };

	// ひし形
	public static final PointF[] diamondVertices = { new PointF(1f, 0), new PointF(2f, 1), new PointF(1f, 2),
			new PointF(0, 1), new PointF(1f, 0) };

	// 星
	public static final PointF[] starVertices = { new PointF(0, 0), new PointF(0.588f, 1.809f), new PointF(-0.951f, 0.691f),
			new PointF(0.951f, 0.691f), new PointF(-0.588f, 1.809f), new PointF(0, 0) };

	// ハート
	public static final PointF[] heartPath = {
			new PointF(0, 153),
			new PointF(12, 134),
			new PointF(27, 118),
			new PointF(50, 107),
			new PointF(76, 106),
			new PointF(102, 114),
			new PointF(126, 139),
			new PointF(134, 170),         // 右突出
			new PointF(124, 210),
			new PointF(106, 204),
			new PointF(0, 334),
			new PointF(-106, 204),
			new PointF(-124, 210),
			new PointF(-134, 170),        // 左突出
			new PointF(-126, 139),
			new PointF(-102, 114),
			new PointF(-76, 106),
			new PointF(-50, 107),
			new PointF(-27, 118),
			new PointF(-12, 134)};

	/**
	 * Runs step once per call for total calls, then runs onDone on the next call; each step
	 * registers the repeat itself as the next end action, which is what turns it into a loop.
	 */
	public static class RunnableRepeat implements Runnable {

		/**
		 * Must be assigned before the first run, since run calls it without a null check.
		 */
		public Runnable step;
		public final Runnable onDone;
		public final int total;
		/**
		 * Already incremented when step runs, so inside step it is 1-based: the first step sees 1.
		 */
		public int count = 0;

		public RunnableRepeat(int count, Runnable onDone) {
			this.total = count;
			this.onDone = onDone;
		}

		@Override
		public final void run() {
			// With total 15, calls 1 to 15 run step and the 16th runs onDone; any later call runs
			// onDone again, since count is never reset.
			if (count >= total) {
				onDone.run();
			} else {
				++count;
				step.run();
			}
		}

	} // RunnableRepeat

	/**
	 * Static, so it is shared by all instances: set when any instance is constructed and cleared
	 * when any onFinish runs.
	 */
	public static boolean active = false;

	/**
	 * Used by the case 1 rotation and by createSpinAnimation to time the gap between steps; 0
	 * means no step has run yet, and both reset it to 0 when they are set up.
	 */
	public long startTime = 0; // 前回ステップの時刻 (ミリ秒)

	public ClearAnime(final UIBaseView view, final ArrayList<TCard> cards, final Runnable runnable) {
		this.view = view;

		// カードのリストを複製して保持
		this.cards = new ArrayList<TCard>(cards);
		onFinish = new Runnable() {

			@Override
			public final void run() {
				active = false;
				runnable.run();
			}
		};
		active = true;
	}

	/**
	 * Converts degrees to radians and offsets from center; screen y grows downward, so angles turn
	 * clockwise: center (100, 100), radius 50, angle 90 gives (100, 150), straight below.
	 */
	public static PointF rotatePoint(final PointF center, final float radius, final float currentAngle) {
		final double radiansAngle = currentAngle * Math.PI / 180;
		return new PointF((float) (center.x + radius * Math.cos(radiansAngle)),
				(float) (center.y + radius * Math.sin(radiansAngle)));
	}

	/**
	 * 1350ミリ秒後にランダムに選んだカードのアニメーションを開始し、クリアメッセージを表示する。
	 */
	public final void scheduleEffects() {
		final Handler mainHandler = MyHelpers.mainHandler;
		// The card effect starts 1350 ms later, the length of the clear message timeline posted
		// below.
		mainHandler.postDelayed(new Runnable() {

			@Override
			public final void run() {
				// nextInt(11) yields 0 to 10; 0 to 9 have their own cases and 10 falls to default,
				// so each of the eleven effects has the same chance.
				switch(new Random(System.currentTimeMillis()).nextInt(11)) {
				case 0: { // 中央に集めてから、上下に振りながら右から左へ並べる
					final ArrayList<PointF> vs = new ArrayList<PointF>();
					final int drawWidth = view.getDrawWidth();
					final int drawHeight = view.getDrawHeight();
					final TCard card = cards.get(0);
					// Top-left corner that puts a card at the screen centre; the same object is
					// the target for every card, so all cards stack there.
					final PointF center = new PointF(drawWidth / 2 - card.width / 2, drawHeight / 2 - card.height / 2);
					for (final TCard c : cards) {
						vs.add(center);
					}
					view.addEndAction(new Runnable() {

						@Override
						public final void run() {
							final ArrayList<PointF> stairs = new ArrayList<PointF>();
							// Offsets are added to the point each card reports rather than used as
							// positions; with drawWidth 1000, card width 100 and 20 cards, x
							// starts at 600 and dx = (600 - (-600)) / 20 = 60, so the row walks
							// right to left over 1200 px.
							float x = drawWidth / 2 + card.width;
							float y = 0;
							final float dx = (x - (-drawWidth / 2 - card.width)) / cards.size();
							// Vertical step for the zig-zag: drawHeight 800 and 20 cards give 400
							// / 20 * 2 = 40, so y reaches 400 after ten cards.
							float dy = (float) (drawHeight / 2) / cards.size() * 2; // 上下往復
							for (final TCard c : cards) {
								final PointF p = c.getPoint();
								p.x += x;
								p.y += y - c.height;
								stairs.add(p);
								x -= dx;
								y += dy;
								// In that example the 11th step reaches 440, is set to 399 and dy
								// becomes -40, so the following cards climb back.
								if (y > drawHeight / 2) {
									y = drawHeight / 2 - 1;
									dy = -dy;
								}
							}
							view.addEndAction(onFinish);
							view.animateToPoints(cards, stairs, 0.5f, 0.1f, true, false);
						}
					});
					view.animateToPoints(cards, vs, 0.5f, 0.1f, true, false);
					break;
				} // case

				case 1: { // 円形に並べる
					final int drawWidth = view.getDrawWidth();
					final int drawHeight = view.getDrawHeight();
					final TCard card = cards.get(0);
					final PointF center = new PointF(drawWidth / 2 - card.width / 2, drawHeight / 2 - card.height / 2);
					final ArrayList<PointF> vs = new ArrayList<PointF>();
					for(final TCard c : cards) {
						vs.add(center);
					}
					view.addEndAction(new Runnable() {

						@Override
						public final void run() {
							final ArrayList<PointF> circles = new ArrayList<PointF>();
							// Keeps one card width of margin inside half the shorter side; card i
							// sits at i * 360 / n degrees, starting right of the centre.
							final float radius = Math.min(drawWidth, drawHeight) / 2 - card.width;
							final float angleIncrement = 360f / cards.size(); // 各カードの間隔
							float currentAngle = 0;

							// cards.size() 分の座標を中心軸から計算
							for (final TCard c : cards) {
								c.getPoint();
								final PointF p = rotatePoint(center, radius, currentAngle);
								currentAngle += angleIncrement;
								circles.add(p);
							}

							final RunnableRepeat repeat = new RunnableRepeat(15, onFinish);
							startTime = 0;
							repeat.step = new Runnable() {

								@Override
								public final void run() {
									final ArrayList<PointF> rs = new ArrayList<PointF>();
									// Each step sends card i to card i+1's current point and the
									// last card to card 0's, so the ring turns by one slot and
									// keeps its shape.
									final PointF p0 = cards.get(0).getPoint();

									for (int i = 1, m = cards.size(); i < m; ++i) {
										final PointF p = cards.get(i).getPoint();
										rs.add(p);
									}
									rs.add(p0);
									// Registering repeat again chains the next step; on its 16th
									// call it runs onFinish instead.
									view.addEndAction(repeat);
									float t = 0.1f;
									// The first step uses 0.1; later steps use 0.15 minus the
									// seconds since the previous step, clamped to 0.01..0.1: a gap
									// of 80 ms gives 0.07, 30 ms gives 0.12 cut to 0.1, and 200 ms
									// gives -0.05 raised to 0.01.
									if(startTime == 0L) {
										startTime = System.currentTimeMillis();
									} else {
										final long currentTime = System.currentTimeMillis();
										t = 0.15f - (currentTime - startTime) * 0.001f;
										if(t <= 0.01f) {
											t = 0.01f;
										} else if(t > 0.1f) {
											t = 0.1f;
										}
										startTime = currentTime;
									}
									view.animateToPoints(cards, rs, t, 0.0f, true, false);
								}
							};

							view.addEndAction(repeat);
							view.animateToPoints(cards, circles, 0.5f, 0.1f, true, false);
						}
					});
					view.animateToPoints(cards, vs, 0.5f, 0.1f, true, false);
					break;
				} // case

				case 2: { // 左上から右下へ斜めに並べてから、左下から右上へ並べ替える。
					final int drawWidth = view.getDrawWidth();
					final int drawHeight = view.getDrawHeight();
					final TCard card = cards.get(0);
					// Dividing by n rather than n - 1 keeps the last card inside the area: width
					// 1000, card width 100 and 52 cards give a step of about 17 and a last x of
					// about 883.
					float dx = (drawWidth - card.width) / cards.size();
					float dy = (drawHeight - card.height) / cards.size();
					{
						final ArrayList<PointF> vs = new ArrayList<PointF>();
						final PointF a = new PointF(0, 0);
						for (final TCard c : cards) {
							vs.add(new PointF(a.x, a.y));
							a.x += dx;
							a.y += dy;
						}
						view.addEndAction(new Runnable() {

							@Override
							public final void run() {
								final ArrayList<PointF> diagonals = new ArrayList<PointF>();
								// The second line starts at the bottom-left and climbs by dy per
								// card, so each card keeps its x and moves vertically onto the
								// rising diagonal.
								final PointF b = new PointF(0, drawHeight - card.height);

								for (final TCard c : cards) {
									diagonals.add(new PointF(b.x, b.y));
									b.x += dx;
									b.y -= dy;
								}

								view.addEndAction(onFinish);
								view.animateToPoints(cards, diagonals, 0.5f, 0.1f, true, false);
							}
						});
						view.animateToPoints(cards, vs, 0.5f, 0.1f, true, false);
					}
					break;
				} // case

				case 3: { // 斜めに並べてから回転させる。
					final int drawWidth = view.getDrawWidth();
					final int drawHeight = view.getDrawHeight();
					final TCard card = cards.get(0);
					final float dx = (drawWidth - card.width) / cards.size();
					final float dy = (drawHeight - card.height) / cards.size();
					final ArrayList<PointF> vs = new ArrayList<PointF>();
					final PointF a = new PointF(0.0f, 0.0f);
					for (final TCard c : cards) {
						vs.add(new PointF(a.x, a.y));
						a.x += dx;
						a.y += dy;
					}
					// Built now, so it reads the screen size and resets startTime before the
					// diagonal move starts; it is registered as the next stage.
					view.addEndAction(createSpinAnimation(onFinish));
					view.animateToPoints(cards, vs, 0.5f, 0.1f, true, false);
					break;
				} // case

				case 4: { // 三角形
					final int drawWidth = view.getDrawWidth();
					final int drawHeight = view.getDrawHeight();
					final TCard card = cards.get(0);
					// Shapes are fitted into a square whose side is the smaller of the width and
					// height left after one card's size.
					final ArrayList<PointF> vs = layoutAlongShape(Math.min(drawWidth - (int)card.width, drawHeight - (int)card.height), triangleVertices);
					view.addEndAction(createSpinAnimation(onFinish));
					view.animateToPoints(cards, vs, 0.5f, 0.1f, true, false);
					break;
				} // case

				case 5: { // ひし形
					final int drawWidth = view.getDrawWidth();
					final int drawHeight = view.getDrawHeight();
					final TCard card = cards.get(0);
					final ArrayList<PointF> vs = layoutAlongShape(Math.min(drawWidth - (int)card.width, drawHeight - (int)card.height), diamondVertices);
					view.addEndAction(createSpinAnimation(onFinish));
					view.animateToPoints(cards, vs, 0.5f, 0.1f, true, false);
					break;
				} // case

				case 6: { // 円形に並べてから縦中央に集め、再び円形に並べる
					final int drawWidth = view.getDrawWidth();
					final int drawHeight = view.getDrawHeight();
					final TCard card = cards.get(0);
					final PointF center = new PointF(drawWidth / 2 - card.width / 2, drawHeight / 2 - card.height / 2);
					final ArrayList<PointF> circles = new ArrayList<PointF>();
					// Same ring as case 1, reached straight from the cards' current places in a
					// slower 0.7 move.
					final float radius = Math.min(drawWidth, drawHeight) / 2 - card.width;
					final float angleIncrement = 360f / cards.size(); // 各カードの間隔
					float currentAngle = 0;
					for (final TCard c : cards) {
						c.getPoint();
						final PointF p = rotatePoint(center, radius, currentAngle);
						currentAngle += angleIncrement;
						circles.add(p);
					}
					view.addEndAction(new Runnable() {

						@Override
						public final void run() {
							final ArrayList<PointF> middle = new ArrayList<PointF>();

							// すべてのカードを縦中央に移動
							for (final TCard c : cards) {
								final PointF p = c.getPoint();
								// Only y changes, so the ring flattens into a line at mid-height
								// with each card keeping its x.
								p.y = (drawHeight - card.height) / 2;
								middle.add(p);
							}

							view.addEndAction(new Runnable() {

								@Override
								public final void run() {
									final ArrayList<PointF> circlesAgain = new ArrayList<PointF>();
									float angle = 0;
									for (final TCard c : cards) {
										c.getPoint();
										// Same angles as the first ring, so each card returns to
										// its own earlier slot.
										final PointF p = rotatePoint(center, radius, angle);
										angle += angleIncrement;
										circlesAgain.add(p);
									}
									view.addEndAction(onFinish);
									// 0.3 here is passed as the same argument that other calls
									// give 0.2 to 0.7.
									view.animateToPoints(cards, circlesAgain, 0.3f, 0f, true, false);
								}
							});
							view.animateToPoints(cards, middle, 0.3f, 0f, true, false);
						}
					});
					view.animateToPoints(cards, circles, 0.7f, 0.1f, true, false);
					break;
				} // case

				case 7: { // ☆
					final int drawWidth = view.getDrawWidth();
					final int drawHeight = view.getDrawHeight();
					final TCard card = cards.get(0);
					final ArrayList<PointF> vs = layoutAlongShape(Math.min(drawWidth - (int)card.width, drawHeight - (int)card.height), starVertices);
					view.addEndAction(createSpinAnimation(onFinish));
					view.animateToPoints(cards, vs, 0.5f, 0.1f, true, false);
					break;
				} // case

				case 8: { // ハート
					final int drawWidth = view.getDrawWidth();
					final int drawHeight = view.getDrawHeight();
					final TCard card = cards.get(0);
					// vs is computed once and reused as the target of the first, third and fifth
					// stages.
					final ArrayList<PointF> vs = layoutAlongShape(
							Math.min(drawWidth - (int)card.width, drawHeight - (int)card.height), heartPath);

					view.addEndAction(new Runnable() {

						@Override
						public final void run() {
							final ArrayList<PointF> directDown = new ArrayList<PointF>();

							// すべてのカードを横中央に移動
							for (final TCard c : cards) {
								final PointF p = c.getPoint();
								// Keeps y and sets x to the centre column, collapsing the heart
								// into a vertical line.
								p.x = (drawWidth - card.width) / 2;
								directDown.add(p);
							}

							// After the column the heart is rebuilt, collapsed again and rebuilt
							// once more before onFinish, each in a 0.2 move.
							view.addEndAction(new Runnable() {

								@Override
								public final void run() {
									view.addEndAction(new Runnable() {

										@Override
										public final void run() {
											final ArrayList<PointF> sphere = new ArrayList<PointF>();

											// すべてのカードを横中央に移動
											for (final TCard c : cards) {
												final PointF p = c.getPoint();
												p.x = (drawWidth - card.width) / 2.0f;
												sphere.add(p);
											}

											view.addEndAction(new Runnable() {

												@Override
												public final void run() {
													view.addEndAction(onFinish);
													view.animateToPoints(cards, vs, 0.2f, 0, false, false);
												}
											});
											view.animateToPoints(cards, sphere, 0.2f, 0, false, false);
										}
									});
									view.animateToPoints(cards, vs, 0.2f, 0, false, false);
								}
							});
							view.animateToPoints(cards, directDown, 0.2f, 0, false, false);
						} // run
					});
					view.animateToPoints(cards, vs, 0.5f, 0.1f, true, false);
					break;
				} // case

				case 9: { // ハート (数枚ずつ移動)
					final int drawWidth = view.getDrawWidth();
					final int drawHeight = view.getDrawHeight();
					final TCard card = cards.get(0);
					final ArrayList<PointF> vs = layoutAlongShape(
							Math.min(drawWidth - (int) card.width, drawHeight - (int) card.height), heartPath);
					// Same heart targets as case 8, but cards move a few at a time.
					animateInBatches(vs);
					break;
				} // case

				default: { // 星 (数枚ずつ移動)
					final int drawWidth = view.getDrawWidth();
					final int drawHeight = view.getDrawHeight();
					final TCard card = cards.get(0);
					final ArrayList<PointF> vs = layoutAlongShape(Math.min(drawWidth - (int)card.width, drawHeight - (int)card.height), starVertices);
					animateInBatches(vs);
					break;
				} // case default
				} // switch
			}
		}, 1350);

		// Posted without delay, so the message animates while the cards wait out the delay above.
		mainHandler.post(new Runnable() {

			@Override
			public final void run() {
				// This local view is the message View in the current activity and shadows the
				// UIBaseView field; if it is not found nothing is shown and the card effect still
				// runs.
				final View view = MyHelpers.currentActivity.findViewById(R.id.id_main_clearMessage);
				if (view != null) {
					view.setVisibility(View.VISIBLE);

					// 0.5秒後に表示し、拡大・縮小してから縮みながら消える。
					final AnimationSet set = new AnimationSet(true);
					// Timeline: appear at 499-500 ms, scale 0.7 to 1.3 until 650, back to 1.0
					// until 800, hold, then shrink to 0.5 and fade from 1200 to 1350; fill-after
					// leaves the message transparent afterwards.
					set.setFillAfter(true); // 終了時の状態を保持

					// 1. フェイドインアニメーションを追加
					final Animation alphaIn = new AlphaAnimation(0, 1f);
					alphaIn.setDuration(1); // アニメーションの時間
					alphaIn.setStartOffset(499); // アニメーションの開始時間
					set.addAnimation(alphaIn);

					// 2. 拡大アニメーションを追加
					final Animation scaleUp = new ScaleAnimation(0.7f, 1.3f, 0.7f,
							1.3f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
					scaleUp.setDuration(150);
					scaleUp.setStartOffset((int) (alphaIn.getStartOffset() + alphaIn.getDuration())); // アニメーションの開始時間
					set.addAnimation(scaleUp);

					// 3. 縮小アニメーションを追加
					final Animation scaleDown = new ScaleAnimation(1.3f, 1f, 1.3f,
							1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
					scaleDown.setDuration(150);
					scaleDown.setStartOffset((int) (scaleUp.getStartOffset() + scaleUp.getDuration())); // アニメーションの開始時間
					set.addAnimation(scaleDown);

					// 4. 縮小後の終了アニメーションを追加
					final Animation fadeOut1 = new ScaleAnimation(1f, 0.5f, 1f,
							0.5f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
					fadeOut1.setDuration(150);
					// The extra 400 ms is the hold at full size before the exit starts.
					fadeOut1.setStartOffset((int) (scaleDown.getStartOffset() + scaleDown.getDuration()) + 400); // アニメーションの開始時間
					set.addAnimation(fadeOut1);

					// 5. 終了アニメーションを追加
					final Animation fadeOut2 = new AlphaAnimation(1f, 0);
					// Copies the shrink's timing so scaling and fading end together.
					fadeOut2.setDuration(fadeOut1.getDuration());
					fadeOut2.setStartOffset(fadeOut1.getStartOffset());
					set.addAnimation(fadeOut2);

					view.startAnimation(set);
				}
			}

		});

	}

	/**
	 * カードを数枚ずつ順に目的の座標へ移動させる。
	 */
	public final void animateInBatches(final ArrayList<PointF> destinations) {
		// More than 53 cards gives batches of 4, otherwise 2.
		final int batchSize = cards.size() > 53 ? 4 : 2; // カードの総数を基に各バッチの配置数を設定

		// 全体のバッチ数を計算
		final RunnableRepeat repeat = new RunnableRepeat(
				(cards.size() / batchSize) + (cards.size() % batchSize != 0 ? 1 : 0), onFinish);

		repeat.step = new Runnable() {

			@Override
			public final void run() {
				// Registered first so this batch's move leads to the next batch; after the last
				// batch the repeat runs onFinish.
				view.addEndAction(repeat); // 次のバッチを実行するアクションを追加

				// 各バッチのカードと座標を取得
				final ArrayList<TCard> batch = new ArrayList<TCard>();
				final ArrayList<PointF> batchDestinations = new ArrayList<PointF>();

				// バッチの開始インデックスを計算
				final int startIndex = (repeat.count - 1) * batchSize;
				// The size bound trims the last, partial batch; destinations must hold at least
				// cards.size() points, as layoutAlongShape returns.
				for (int j = startIndex, m = startIndex + batchSize; j < m && j < cards.size(); ++j) {
					// カードと対応する座標を追加
					final TCard tcard = cards.get(j);
					final PointF destination = destinations.get(j);
					batch.add(tcard);
					batchDestinations.add(destination);
				}

				// 指定されたカードとその座標をアニメーションで移動
				view.animateToPoints(batch, batchDestinations, 0.2f, 0.05f, true, false);
			}
		};

		// Starts the first batch at once; every later one is chained through addEndAction.
		repeat.run();
	}

	/**
	 * カードを頂点に沿って配置
	 * @param size ゲーム盤に収まるサイズ
	 * @param vertices 頂点の座標
	 * @return カードごとの配置座標のリスト
	 */
	public final ArrayList<PointF> layoutAlongShape(final float size, final PointF[] vertices) {
		// 頂点の最大最小を求める
		float[] mO = new float[] { vertices[0].x, vertices[0].y };
		// Bounding box of the vertices: mO holds the minimum x and y, mOw and mOh the maxima.
		float mOw = mO[0];
		float mOh = mO[1];
		for (final PointF v : vertices) {
			mO[0] = Math.min(mO[0], v.x);
			mO[1] = Math.min(mO[1], v.y);
			mOw = Math.max(mOw, v.x);
			mOh = Math.max(mOh, v.y);
		}

		final float wO = mOw - mO[0]; // 元の幅
		final float hO = mOh - mO[1]; // 元の高さ

		// Scaling by the larger side keeps the aspect ratio and fits the shape in a size-by-size
		// square.
		final float limit = Math.max(hO, wO);
		final TCard c0 = cards.get(0);
		final float scale = size / limit;
		final float offsetX = -mO[0];
		// Centres that square, leaving room for one card: screen 1000x800, card 100x140, size 660
		// give offsetXc 120 and offsetYc 0, and triangle vertex (2, 1.732) at scale 330 maps to
		// (780, 571.56).
		final float offsetXc = (view.getDrawWidth() - size - c0.width) / 2;
		final float offsetY = -mO[1];
		final float offsetYc = (view.getDrawHeight() - size - c0.height) / 2;

		final ArrayList<PointF> vs = new ArrayList<PointF>();
		final int total = cards.size();
		// Each consecutive vertex pair is one segment, which is why the triangle, diamond and star
		// arrays repeat their first vertex to close the outline; every segment gets base cards.
		final int base = total / (vertices.length - 1);
		int surplus = total % (vertices.length - 1);
		PointF p0 = null; // 現在位置
		int placed = 0;
		int i = -1;
		for(final PointF p : vertices) {
			++i; // インデックス

			if (p0 == null) {
				p0 = new PointF(p.x, p.y);
				continue;
			}

			// 最後の場合, 残り個数のみ
			int divCount2 = i == vertices.length - 1 ? total - placed : base;

			// The remainder adds one card to each of the first segments: 52 cards on the
			// triangle's 3 segments give base 17, surplus 1, so 18, 17 and 17 points.
			if (surplus > 0) {
				--surplus;
				divCount2++;
			}

			// 線分 p0 -> p
			final float dx = (p.x - p0.x) / divCount2;
			final float dy = (p.y - p0.y) / divCount2;
			for (int l = placed + divCount2; placed < l; ++placed) {
				// Shift so the bounding box starts at 0, scale, then add the centring offsets.
				vs.add(new PointF((p0.x + offsetX) * scale + offsetXc, (p0.y + offsetY) * scale + offsetYc));
				p0.x += dx;
				p0.y += dy;
			}
		}

		return vs;
	}

	/**
	 * Returns a RunnableRepeat whose 16 steps each turn every card 22.5 degrees about the screen
	 * centre, one full turn in all, and which then runs runnable; callers start it by registering
	 * it as an end action.
	 */
	public final Runnable createSpinAnimation(final Runnable runnable) {
		final int drawWidth = view.getDrawWidth();
		final int drawHeight = view.getDrawHeight();
		final TCard card = cards.get(0);

		final PointF center = new PointF((drawWidth / 2) - (card.width / 2), (drawHeight / 2) - (card.height / 2));
		final RunnableRepeat repeat = new RunnableRepeat(16, runnable);

		final float angleStep = 360.0f / repeat.total; // 1ステップの回転角
		startTime = 0;

		repeat.step = new Runnable() {

			@Override
			public final void run() {
				final ArrayList<PointF> vs = new ArrayList<PointF>();

				for (final TCard c : cards) {
					final PointF p = c.getPoint();
					// Angle and radius come from each card's current point, so cards keep their
					// distance from the centre and a shape turns as a whole.
					final float currentAngle = (float) (Math.atan2(p.y - center.y, p.x - center.x) * 180 / Math.PI);
					final float radius = (float) (Math.sqrt((center.x - p.x) * (center.x - p.x) + (center.y - p.y) * (center.y - p.y)));
					vs.add(rotatePoint(center, radius, currentAngle + angleStep));
				}

				// Chains the next step; after 16 steps the repeat runs runnable instead.
				view.addEndAction(repeat);
				float t = 0.1f;
				if(startTime == 0L) {
					startTime = System.currentTimeMillis();
				} else {
					final long currentTime = System.currentTimeMillis();
					t = 0.15f - (currentTime - startTime) * 0.001f;
					if(t <= 0.01f) {
						t = 0.01f;
					} else if(t > 0.1f) {
						t = 0.1f;
					}
					startTime = currentTime;
				}
				view.animateToPoints(cards, vs, t, 0.0f, true, false);
			}
		};

		return repeat;
	} // spin
}
