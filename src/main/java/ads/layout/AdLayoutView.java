/*
 * Builds a custom ad layout from a LayoutSpec inside a FrameLayout. Each element whose display
 * rule matches the shared layout state gets a view. The view is created once and cached, scaled
 * from the spec's design size to the root layout's pixel size, and placed by margins.
 * attachOverlay makes the root layout the touch surface, pulls the ad content view into it and
 * then calls layoutElements. The root layout's intercept asks findHitElement whether a touch lands
 * on a click area. matchesRules is the one test used for both placement and hit testing, so
 * layoutState is consulted afresh on every layout pass and every touch.
 */
package ads.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.view.AdContainerView;
import ad.view.AdContentView;
import ad.view.AdIconView;
import ad.view.AdTouchListener;
import ad.view.MediaElementView;
import ad.view.RenderGoneWebViewClient;

import app.ads.util.AdBridge;

import app.animation.AnimationSpec;

import app.context.AdContext;

import app.drawable.DrawableLoader;

import app.evrivik.ArrayUtils;

import app.holder.ValuePair;

import app.instance.AdInstanceList;

import app.layoutdata.ClickArea;
import app.layoutdata.LayoutElement;
import app.layoutdata.LayoutSpec;
import app.layoutdata.TextSpec;

import app.load.LoadParams;

import app.refs.WeakViewList;

import app.registry.ViewRegistry;

import app.resource.AdImageView;
import app.resource.ResourceStore;
import app.resource.StoredResource;

import app.rule.DisplayRule;

import app.tracking.AdEventTracker;

import app.value.ValueTriple;

import app.viewutil.AdHtmlLoader;

import com.five_corp.ad.internal.layouter.d_2;
import com.five_corp.ad.internal.layouter.i_2;
import com.google.android.material.internal.e0_2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import jp.co.imobile.sdkads.android.c0_2;

public final class AdLayoutView implements i_2 {
    /**
     * ImageCarouselAnimator hands its frame errors to this object.
     */
    public final d_2 viewFactory;
    /**
     * Supplies the image view factory, the resource store for HTML elements and the config holding
     * icon settings and the loading image.
     */
    public final AdContext resourceManager;
    public final AdContentView contentView;
    public final ViewRegistry viewRegistry;
    public final TouchInterceptLayout rootLayout;
    public final Context context;
    public LayoutSpec layout;
    /**
     * Read by every call to findHitElement and layoutElements, which pass it to matchesRules.
     */
    public LayoutState layoutState;
    /**
     * Bound to the main looper, so frames that ImageCarouselAnimator posts here run on the UI
     * thread.
     */
    public final Handler handler;
    /**
     * Maps each LayoutElement to the view built for it, so a view is created only once. Elements
     * of raw type 3 are never stored here.
     */
    public final HashMap viewsByElement;
    public final AdInstanceList listenerHolder;
    public int cachedHeight;
    public int cachedWidth;

    /**
     * The layouter adds itself to the list held by the bridge and takes its current layout state
     * from it. The background layer, if any, is added to the parent before the root layout, so it
     * sits beneath it in drawing order.
     */
    public AdLayoutView(AdContainerView parent, Context context, AdInstanceList listenerHolder, AdContentView contentView, d_2 viewFactory, AdContext resourceManager, String bgColor, ViewRegistry viewRegistry, LayoutSpec layout, AdBridge stateChangeHandlerRef) {
        this.viewsByElement = new HashMap();
        this.rootLayout = new TouchInterceptLayout(this, context);
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.listenerHolder = listenerHolder;
        this.contentView = contentView;
        this.viewFactory = viewFactory;
        this.resourceManager = resourceManager;
        this.viewRegistry = viewRegistry;
        this.layout = layout;
        ArrayList arrayList2 = (ArrayList) stateChangeHandlerRef.target;
        arrayList2.add(this);
        this.layoutState = (LayoutState) stateChangeHandlerRef.delegate;
        // A null drawable means no background layer is created, and only the root layout is added
        // to the parent.
        BitmapDrawable bg_drawable = DrawableLoader.loadBackground(bgColor, context.getResources(), listenerHolder);
        if (bg_drawable != null) {
            FrameLayout layout2 = new FrameLayout(context);
            // Neither clickable nor focusable, so the layer never takes touches or focus from the
            // root layout above it.
            layout2.setClickable(false);
            layout2.setFocusable(false);
            layout2.setBackground(bg_drawable);
            parent.addView(layout2);
        }
        parent.addView(this.rootLayout);
    }

    // Checks an element's display rule against the current layout state; a missing rule always matches.
    public static boolean matchesRules(LayoutState state, DisplayRule rule) {
        if (rule == null) {
            return true;
        }
        // The position condition is tested first, and a failure returns false before either flag
        // mode is read.
        ValueTriple layout_rule = (ValueTriple) rule.positionCondition;
        boolean conditionMet = true;
        // Condition codes after decrementNonZero are: 0 always matches, 1 matches only once
        // completed, 2 matches only before completion, 3 is a position range and 4 is a start
        // position. Any other code fails.
        switch (ArrayUtils.decrementNonZero(layout_rule.code)) {
            case 0:
                conditionMet = true;
                break;
            case 1:
                conditionMet = state.completed;
                break;
            case 2:
                conditionMet = !state.completed;
                break;
            case 3:
                // With both bounds set, position must lie in [bottom, top) and the state must not
                // be completed; for example, bottom 5 and top 10 match positions 5 to 9. With no
                // top, a position at or past bottom matches, and so does a completed state. A
                // missing bottom never matches.
                Integer bottom = (Integer) layout_rule.first;
                Integer top = (Integer) layout_rule.second;
                if (bottom != null) {
                    if (top != null) {
                        if (bottom <= state.position && top > state.position && !state.completed) {
                            conditionMet = true;
                            break;
                        } else {
                            conditionMet = false;
                            break;
                        }
                    } else {
                        if (bottom <= state.position || state.completed) {
                            conditionMet = true;
                            break;
                        } else {
                            conditionMet = false;
                            break;
                        }
                    }
                } else {
                    conditionMet = false;
                    break;
                }
            case 4:
                // Matches from position start onward, but only while not completed. So, unlike the
                // open-ended range above, completion hides the element.
                Integer start = (Integer) layout_rule.first;
                if (start == null || start > state.position || state.completed) {
                    conditionMet = false;
                    break;
                } else {
                    conditionMet = true;
                    break;
                }
            default:
                conditionMet = false;
                break;
        }
        if (!conditionMet) {
            return false;
        }
        // Both flag modes use one scheme: 0 ignores the flag, 1 needs it set, 2 needs it clear,
        // and any other value fails the rule.
        switch (ArrayUtils.decrementNonZero(rule.primaryFlagMode)) {
            case 0:
                break;
            case 1:
                if (!state.primaryFlag) {
                    return false;
                }
                break;
            case 2:
                if (state.primaryFlag) {
                    return false;
                }
                break;
            default:
                return false;
        }
        switch (ArrayUtils.decrementNonZero(rule.secondaryFlagMode)) {
            case 0:
                return true;
            case 1:
                return state.secondaryFlag;
            case 2:
                return !state.secondaryFlag;
            default:
                return false;
        }
    }

    /**
     * Returns the click area under a touch point in root-layout pixels, or null if none. Area
     * bounds are in spec units and scaled per axis. For example, spec width 320 on a 640 px root
     * gives scaleX 2, so an area at x 10 with width 50 covers pixels 20 to 120, both edges
     * included.
     */
    public final ClickArea findHitElement(float x, float y) {
        double scaleX = ((double) this.rootLayout.getWidth()) / ((double) this.layout.width);
        double scaleY = ((double) this.rootLayout.getHeight()) / ((double) this.layout.height);
        ClickArea hitElement = null;
        // Areas whose rule fails are skipped. Among overlapping hits the highest priority wins,
        // and on a tie the area met first is kept because the comparison is strict.
        for (ClickArea element : (ArrayList<ClickArea>) this.layout.clickAreas) {
            if (!matchesRules(this.layoutState, element.rule)) {
            } else {
                if (element.x * scaleX > ((double) x) || ((double) x) > (element.x + element.width) * scaleX) {
                } else if (element.y * scaleY <= ((double) y) && ((double) y) <= (element.y + element.height) * scaleY && (hitElement == null || hitElement.priority < element.priority)) {
                    hitElement = element;
                }
            }
        }
        return hitElement;
    }

    /**
     * Makes the root layout take touches and places the ad content view under it. Calling it again
     * is harmless: the content view is moved and the layout rerun only when the content view is
     * not already a child of the root.
     */
    public final void attachOverlay() {
        TouchInterceptLayout rootLayout = this.rootLayout;
        rootLayout.getParent();
        rootLayout.setClickable(true);
        // Once onInterceptTouchEvent claims a touch, the root's own touch dispatch hands it to
        // this listener.
        AdTouchListener touchListener = new AdTouchListener(this.context, new app.dispatch.MultiListener(this, 21), this.listenerHolder);
        rootLayout.setOnTouchListener(touchListener);
        // Transparent, so the background layer beneath and the content view show through.
        rootLayout.setBackgroundColor(0);
        AdContentView content = this.contentView;
        if (content.getParent() != rootLayout) {
            // The content view is removed from its current parent first, since Android lets a view
            // have only one parent and addView throws otherwise.
            AdHtmlLoader.detachFromParent(content);
            rootLayout.addView(content);
            // Lays out at the root's current size. Before the root is measured both sizes are 0,
            // and layoutElements returns without doing anything.
            layoutElements(rootLayout.getWidth(), rootLayout.getHeight());
        }
    }

    /**
     * Creates, sizes and orders the view of every matching element, given the root's pixel size,
     * and does nothing while either size is 0. The element list is sorted in place on each call,
     * so the stored spec's order changes too.
     */
    public final void layoutElements(int parentWidth, int parentHeight) {
        if (parentWidth != 0 && parentHeight != 0) {
            LayoutSpec layoutData = this.layout;
            Collections.sort(layoutData.elements, new e0_2(4));
            // index is the child position each placed view should hold if the root's children
            // follow the sorted order. It grows only for views that are actually placed.
            int index = 0;
            boolean forceReorder = false;
            for (LayoutElement wrapper : (ArrayList<LayoutElement>) layoutData.elements) {
                View view = (View) this.viewsByElement.get(wrapper);
                // When an element's rule fails, its view is taken off screen but stays cached,
                // ready for reuse once the rule matches again.
                if (!matchesRules(this.layoutState, wrapper.rule)) {
                    AdHtmlLoader.detachFromParent(view);
                } else {
                    // Views are built on the first pass in which the element's rule matches.
                    if (view == null) {
                        View newView = null;
                        // Content kinds after decrementNonZero are 0 text, 1 image, 2 the ad
                        // content view, 3 HTML, 4 frame animation, 5 media, 6 icon, 7 image strip
                        // and 8 the configured loading image. If the kind's data is missing, or
                        // the kind is any other value, newView stays null and the element gets no
                        // view this pass.
                        switch (ArrayUtils.decrementNonZero(wrapper.content.type)) {
                            case 0:
                                TextSpec textInfo = wrapper.content.text;
                                if (textInfo != null) {
                                    // <br> markers become newlines, because a TextView shows a
                                    // plain String without reading markup.
                                    String text = textInfo.text.replace("<br>", "\n");
                                    // Mode 0 keeps the default 17, mode 1 uses 8388611 and mode 2
                                    // uses 8388613. Any other mode throws a RuntimeException whose
                                    // message names the raw value as CENTER, START or END for 1 to
                                    // 3 and null otherwise.
                                    int gravityMode = ArrayUtils.decrementNonZero(textInfo.gravity);
                                    int androidGravity = 17;
                                    if (gravityMode != 0) {
                                        if (gravityMode != 1) {
                                            if (gravityMode != 2) {
                                                String name;
                                                int rawGravity = textInfo.gravity;
                                                if (rawGravity != 1) {
                                                    if (rawGravity != 2) {
                                                        name = rawGravity != 3 ? "null" : "END";
                                                    } else {
                                                        name = "START";
                                                    }
                                                } else {
                                                    name = "CENTER";
                                                }
                                                throw new RuntimeException("Unsupported gravity " + name);
                                            }
                                            androidGravity = 8388613;
                                        } else {
                                            androidGravity = 8388611;
                                        }
                                    }

                                    Context ctx = this.context;
                                    String txtColor = textInfo.textColor;
                                    String bgColor = textInfo.backgroundColor;
                                    boolean bordered = textInfo.bordered;
                                    boolean bold = textInfo.bold;

                                    TextView textView = new TextView(ctx);
                                    textView.setText(text);
                                    textView.setTextColor(AdHtmlLoader.parseColor(txtColor));
                                    if (bold) {
                                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                                    }
                                    // The background is a rounded rectangle of radius 5 px in the
                                    // background color. When bordered, a 1 px stroke in the text
                                    // color is added.
                                    GradientDrawable gradientDrawable = new GradientDrawable();
                                    gradientDrawable.setColor(AdHtmlLoader.parseColor(bgColor));
                                    gradientDrawable.setCornerRadius(5.0f);
                                    if (bordered) {
                                        gradientDrawable.setStroke(1, AdHtmlLoader.parseColor(txtColor));
                                    }
                                    textView.setBackground(gradientDrawable);
                                    textView.setGravity(androidGravity);

                                    newView = textView;
                                }
                                break;
                            case 1:
                                LoadParams imageParam = wrapper.content.image;
                                if (imageParam != null) {
                                    // FIT_XY stretches the image to the element's box, so its
                                    // aspect ratio is not kept.
                                    AdImageView imageView = this.resourceManager.imageViewFactory.createImageView(this.context, imageParam);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    newView = imageView;
                                }
                                break;
                            case 2:
                                // The content view is used only once attachOverlay has put it
                                // under the root layout; until then this element has no view.
                                if (this.contentView.getParent() == this.rootLayout) {
                                    newView = this.contentView;
                                } else {
                                    newView = null;
                                }
                                break;
                            case 3:
                                ValueTriple htmlParam = wrapper.content.html;
                                if (htmlParam != null) {
                                    WebView webView = new WebView(this.context);
                                    ResourceStore resources = this.resourceManager.resourceStore;

                                    newView = webView;
                                    StringBuilder htmlTemplateBuilder = new StringBuilder();

                                    htmlTemplateBuilder.append("<html>").append("<head>").append("<meta charset='utf-8' />");
                                    // The viewport width is the element's code value in px.
                                    // Wide-viewport and overview mode below then scale a page of
                                    // that width to the WebView.
                                    htmlTemplateBuilder.append(String.format("<meta name='viewport' content='width=%dpx' />", new Object[]{htmlParam.code}));
                                    htmlTemplateBuilder.append("</head>");
                                    htmlTemplateBuilder.append("<body style='margin:0;padding:0'>");

                                    // The second value holds the body markup and the first holds
                                    // the list of resources the markup refers to.
                                    String html = (String) htmlParam.second;
                                    List resourceParams = (ArrayList) htmlParam.first;
                                    if (resourceParams != null) {
                                        Iterator iter = resourceParams.iterator();
                                        while (iter.hasNext()) {
                                            LoadParams param = (LoadParams) iter.next();
                                            StoredResource resource = (StoredResource) resources.entries.get(param);
                                            if (resource != null && resource.isAvailable()) {
                                                AdEventTracker entryWrapper = resource.entry;
                                                ValuePair fr = (ValuePair) entryWrapper.location;
                                                File resourceFile = new File((File) fr.first, (String) entryWrapper.fileName);
                                                html = html.replace("{{resource:" + param.id + "}}", "file://" + resourceFile.getAbsolutePath());
                                            }
                                        }
                                    }
                                    htmlTemplateBuilder.append(html).append("</body></html>");
                                    String htmlString = htmlTemplateBuilder.toString();

                                    // JavaScript is on and zoom is off, so the page runs its
                                    // scripts but the user cannot zoom the ad.
                                    WebSettings webSettings = webView.getSettings();
                                    webSettings.setJavaScriptEnabled(true);
                                    webSettings.setUseWideViewPort(true);
                                    webSettings.setLoadWithOverviewMode(true);
                                    webSettings.setSupportZoom(false);
                                    webView.setBackgroundColor(0xFFFFFFFF);
                                    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                                    // The WebView is kept GONE while it is configured and handed
                                    // its markup, and is made VISIBLE afterwards.
                                    newView.setVisibility(View.GONE);
                                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                    newView.setOnLongClickListener(new c0_2(1));
                                    WebViewClient webViewClient;
                                    // API 26 is the level at which WebViewClient gained
                                    // onRenderProcessGone. From that level a
                                    // RenderGoneWebViewClient bound to this layouter is used;
                                    // older levels get a plain WebViewClient.
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        webViewClient = new RenderGoneWebViewClient(this);
                                    } else {
                                        webViewClient = new WebViewClient();
                                    }
                                    webView.setWebViewClient(webViewClient);
                                    webView.loadDataWithBaseURL("", htmlString, "text/html", "UTF-8", "");
                                    newView.setVerticalScrollBarEnabled(false);
                                    newView.setHorizontalScrollBarEnabled(false);
                                    // Replaces the white background set earlier with transparent,
                                    // so whatever lies under the element shows through empty parts
                                    // of the page.
                                    webView.setBackgroundColor(0);
                                    newView.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 4:
                                AnimationSpec animationParam = wrapper.content.animation;
                                if (animationParam != null) {
                                    // An animation with no frames gets no view. Otherwise the
                                    // container is returned at once, and the animator's first run
                                    // puts frame 0 into it and schedules the next frame.
                                    if (((ArrayList) animationParam.frames).size() == 0) {
                                        break;
                                    } else {
                                        FrameLayout container = new FrameLayout(this.context);
                                        newView = container;
                                        ImageCarouselAnimator animatorTask = new ImageCarouselAnimator(this, animationParam, container);
                                        animatorTask.run();
                                        break;
                                    }
                                }
                                break;
                            case 5:
                                if (wrapper.content.mediaSpec != null) {
                                    newView = new MediaElementView(this.context, this.resourceManager.imageViewFactory, wrapper.content.mediaSpec);
                                }
                                break;
                            case 6:
                                if (wrapper.content.iconSpec != null) {
                                    AdIconView iconView = new AdIconView(this.context, wrapper.content.iconSpec, this.resourceManager.config.iconSettings, this.listenerHolder);
                                    newView = iconView;
                                }
                                break;
                            case 7:
                                ValuePair imageGridParam = wrapper.content.imageStrip;
                                if (imageGridParam != null) {
                                    // Images sit in a horizontal row inside a
                                    // HorizontalScrollView. The row wraps its width, so it can
                                    // grow past the element's box and be scrolled, and it fills
                                    // the height.
                                    HorizontalScrollView scrollView = new HorizontalScrollView(this.context);
                                    newView = scrollView;
                                    String bgColor = (String) imageGridParam.second;
                                    if (bgColor != null) {
                                        newView.setBackgroundColor(AdHtmlLoader.parseColor(bgColor));
                                    }
                                    LinearLayout row = new LinearLayout(this.context);
                                    row.setOrientation(LinearLayout.HORIZONTAL);
                                    scrollView.addView(row, new ViewGroup.LayoutParams(-2, -1));
                                    boolean isFirst = true;
                                    Iterator iter = ((ArrayList) imageGridParam.first).iterator();
                                    while (iter.hasNext()) {
                                        LoadParams param = (LoadParams) iter.next();
                                        AdImageView imageView = this.resourceManager.imageViewFactory.createImageView(this.context, param);
                                        // FIT_CENTER with adjusted bounds keeps each image's
                                        // aspect ratio, so its width follows from the row height.
                                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        imageView.setAdjustViewBounds(true);
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                        // Every image after the first gets a 16 px left margin, so
                                        // gaps appear only between images.
                                        if (isFirst) {
                                            isFirst = false;
                                        } else {
                                            lp.leftMargin = 16;
                                        }
                                        row.addView(imageView, lp);
                                    }
                                }
                                break;
                            case 8:
                                // The loading image comes from the shared config rather than the
                                // element. If none is configured, the element has no view.
                                LoadParams customLoadingParams = this.resourceManager.config.loadingImage;
                                if (customLoadingParams != null) {
                                    AdImageView imageView = this.resourceManager.imageViewFactory.createImageView(this.context, customLoadingParams);
                                    newView = imageView;
                                }
                                break;
                        }
                        view = newView;
                        // Newly built views are cached and registered, except for raw type 3
                        // elements, whose view is chosen again on every pass.
                        if (view != null && wrapper.content.type != 3) {
                            this.viewsByElement.put(wrapper, view);
                            ViewRegistry registry = this.viewRegistry;
                            // Under the registry lock, the view is added as a weak reference only
                            // if no live reference already holds it. So a view is registered at
                            // most once, and the registry does not keep it alive.
                            synchronized (registry.lock) {
                                WeakViewList registeredViews = registry.views;
                                HashSet seen = new HashSet<>();
                                registeredViews.collectInto(seen);
                                if (!seen.contains(view)) {
                                    registry.views.references.add(new WeakReference<>(view));
                                }
                            }
                        }
                    }
                    if (view != null) {
                        // Size and margins scale from spec units with integer math, multiplying
                        // before dividing. For example, width 100 at spec width 320 on a 1080 px
                        // root gives 100 * 1080 / 320 = 337 px, with the fraction dropped.
                        int rw = wrapper.width * parentWidth / layoutData.width;
                        int rh = wrapper.height * parentHeight / layoutData.height;
                        // Text size scales by the width ratio only and is set in raw pixels; for
                        // example, size 14 at spec width 320 on a 1080 px root gives 47.25 px. The
                        // cast expects raw type 1 elements to hold a TextView. A missing text spec
                        // skips the element without placing it or advancing index.
                        if (wrapper.content.type == 1) {
                            TextView textView = (TextView) view;
                            TextSpec text = wrapper.content.text;
                            if (text == null) {
                                continue;
                            }
                            Integer textSize = text.textSize;
                            Float sz = null;
                            if (textSize != null) {
                                sz = Float.valueOf(((float) textSize) * parentWidth / layoutData.width);
                            }
                            if (sz != null) {
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
                            }
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rw, rh);
                        params.leftMargin = wrapper.x * parentWidth / layoutData.width;
                        params.topMargin = wrapper.y * parentHeight / layoutData.height;
                        // A view already under the root is updated in place. Its layout params are
                        // replaced only when size or a margin changed, which avoids a new layout
                        // request on every pass.
                        if (wrapper.content.type == 3 || view.getParent() == this.rootLayout) {
                            FrameLayout.LayoutParams currentLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                            if (params.width == currentLayoutParams.width && params.height == currentLayoutParams.height && params.leftMargin == currentLayoutParams.leftMargin && params.topMargin == currentLayoutParams.topMargin) {
                            } else {
                                view.setLayoutParams(params);
                            }
                            // once one view is out of order, every following view is brought to the front
                            if (!forceReorder && this.rootLayout.indexOfChild(view) != index) {
                                forceReorder = true;
                            }
                            if (forceReorder) {
                                // bringChildToFront moves the view to the end of the root's
                                // children, so the reordered tail ends up in sorted order, drawn
                                // above the earlier views.
                                this.rootLayout.bringChildToFront(view);
                            }
                        } else {
                            // A view not yet under the root is appended with the computed params.
                            this.rootLayout.addView(view, params);
                        }
                        index++;
                    }
                }
            }
        }
    }
}
