/*
 * Renders a family tree on a SurfaceView and lets the user drag it, pinch-zoom it and tap a
 * member. setTreeNodes links FamilyTreeNode records into Node objects grouped by generation in
 * levelNodes, and a worker thread then lays them out in tree units starting from the first
 * inserted node. Screen positions come from one shared rule: screen = mCenter + tree coordinate ×
 * mCurrentScale. drawShape paints lines first and avatars second onto a locked canvas. Layout,
 * drawing, drags and zooms each lock the class object. configHolder must exist before any Node is
 * built, because Node field initializers read it, and meID must be set before nodes are built for
 * the current user's label to apply.
 */
package com.lanrolix.familyeducation.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanrolix.familyeducation.Bean.FamilyTreeNode;
import com.lanrolix.familyeducation.R;

import java.util.ArrayList;
import java.util.List;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    /**
     * Touch modes for onTouch: NONE ignores moves, DRAG pans the view and ZOOM scales it.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Bounds for pinch zoom only; centerToShowAll sets the scale without these bounds.
     */
    private static final float MAX_ZOOM_SCALE = 4.0f;
    private static final float MIN_ZOOM_SCALE =0.1f ;
    private int mStatus = NONE;
    private float mCurrentScale = 1;
    /**
     * Last finger position; dragAction measures each move from it and then replaces it, so every
     * move adds only its own delta.
     */
    private PointF mStartPoint = new PointF();
    /**
     * Finger spacing at the previous zoom step; each step scales by the ratio of the new spacing
     * to this one.
     */
    private float mStartDistance = 0;
    private boolean touchEnable=true;
    /**
     * Default avatars decoded in init; the Node constructor picks one by sex. They are static so
     * the static nested Node class can read them.
     */
    static Bitmap bitmapMan = null,bitmapWoman=null;
    /**
     * Static and replaced by each view's init; every Node reads sizes and paints from it when
     * built and when drawn.
     */
    protected static ConfigHolder configHolder;//一些配置
    int mSurfaceWidth;//surfaceView宽高
    int mSurfaceHeight;
    /**
     * Screen position of the tree origin (0,0); a node's screen left is mCenterX + x ×
     * mCurrentScale.
     */
    private int mCenterX;//显示图形的X,Y中心点坐标
    private int mCenterY;
    private SurfaceHolder mSurHolder;
    /**
     * Set in surfaceCreated; until then invalid and the layout thread skip drawing.
     */
    private boolean isCreated = false;//是否已创建了Surface
    /**
     * Id of the current user; the Node constructor and setCenterScale compare record ids against
     * it.
     */
    static int meID = 0;//当前用户本人
    /**
     * The single node whose checked flag is on; clickDetect clears it before marking another.
     */
    Node lastClickedNode =null;
    OnNodeClickedListener onNodeClickListener;//点击头像时的监听器
    public OnNodeClickedListener getOnNodeClickListener() {
        return onNodeClickListener;
    }
    public void setOnNodeClickListener(OnNodeClickedListener onNodeClickListener) {
        this.onNodeClickListener = onNodeClickListener;
    }

    /**
     * Layout sizes are in unscaled tree units. Only the text size is rescaled, in adjustCenter and
     * setCenterScale.
     */
    public static class ConfigHolder {
        Paint linePaint;//连接线画笔
        Paint textPaint;//文本画笔
        Paint bitmapPaint;//位图画笔
        Paint selectedLinePaint;
        /**
         * Gap between the avatar bottom and the label, multiplied by the scale when drawn.
         */
        int textAvatorVSpace = 30;
        int nodeWidth = 150;//结点宽
        int nodeHeight = 150;//结点高
        int nodeMiniHSpace = 50;//夫妻结点间最小水平距离
        int nodeHSpace = 100;//结点之间的水平距离
        int nodeVSpace = 200;//结点之间的垂直距离
        int textSize = 35;//文字大小
        int textColor = Color.argb(0xff, 0x58, 0x58, 0x58);//深灰色
    }

    /*树结点*/
    public  static class Node {
        /**
         * Spouse link is kept both ways: insertToNodeTree sets it on both nodes.
         */
        Node spouseNode;//配偶结点
        /**
         * Set once a node is placed so initSubNodePosition never moves it again; this also stops
         * the recursion from looping through spouse, parent and child links.
         */
        boolean isPositonOk;//位置已定
        /**
         * Top-left corner in tree units; the root keeps the default (0,0).
         */
        int x, y;//在整个树中的x,y坐标
        /**
         * Read from configHolder at construction, so a view must have run init first.
         */
        int width = configHolder.nodeWidth;
        int height = configHolder.nodeHeight;
        List<Node> parentNodes = new ArrayList<>();//父结点
        List<Node> childNodes = new ArrayList<>();//子结点
        /**
         * Screen rectangle, rebuilt by setCenterScale and used for drawing and hit tests. The
         * constructor only sets a placeholder.
         */
        RectF dstRect;//在SurfaceView中的实际位置
        /**
         * Left null in this code, which makes Canvas.drawBitmap draw the whole bitmap.
         */
        Rect srcRect;//位图的矩形
        /**
         * Set by clickDetect; drawAvator then outlines the avatar with the red selection paint.
         */
        public boolean checked;
        FamilyTreeNode treeNode;
        /**
         * Own paint only for the current user; other nodes draw with the shared
         * configHolder.textPaint.
         */
        Paint textPaint;
        String title;//结点上绘制的文本
        Bitmap bitmap;
        public FamilyTreeNode getTreeNode() {
            return treeNode;
        }
        /*是否有父结点和子结点*/
        public boolean isHasParentAndChild() {
            boolean val = false;
            if (parentNodes.size() > 0 && childNodes.size() > 0) {
                val = true;
            }
            return val;

        }
        /*是否有父结点*/
        public boolean isHasParent() {
            boolean val = false;
            if (parentNodes.size() > 0) {
                val = true;
            }
            return val;
        }


        /*设置相对于SurfaceView的实际显示矩形区域*/
        void setCenterScale(float centerX, float centerY, float scaleX, float scaleY) {
            // Example: centerX = 100, x = 300, scale 0.5 gives left 250, and a width of 150
            // becomes 75.
            float dLeft = centerX + x * scaleX;
            float dTop = centerY + y * scaleY;
            float dWidth = width * scaleX;
            float dHeight = height * scaleY;
            // The current user's box grows by 10 screen pixels on every side whatever the scale.
            // Its private paint is rescaled here, because adjustCenter rescales only the shared
            // paint.
            if (treeNode.getId()==meID){
                dLeft -=10;
                dTop -=10;
                dWidth +=20;
                dHeight +=20;
                if (textPaint !=null)
                    textPaint.setTextSize(configHolder.textSize*scaleX);
            }
            dstRect = new RectF(dLeft, dTop, dLeft + dWidth, dTop + dHeight);

        }

        public Node(FamilyTreeNode node) {
            treeNode = node;
            // Label from getChengwei; the current user gets a fixed label instead.
            title = treeNode.getChengwei();
            if (treeNode.getId()==meID){
                title = "我";
                textPaint = new Paint();
                textPaint.setColor(Color.RED);
                textPaint.setTextSize(configHolder.textSize);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setFakeBoldText(true);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setColor(Color.RED);
            }
            // A sex value of "1" selects the man bitmap and any other value selects the woman
            // bitmap; getSex must not be null.
            if (treeNode.getSex().equals("1")){
                bitmap = bitmapMan;
            }else{
                bitmap = bitmapWoman;
            }
            // Placeholder sized to the bitmap; it is replaced at the first setCenterScale.
            if (bitmap != null) {
                dstRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            else
                dstRect = new RectF(0, 0, 0, 0);

        }
        /*获得结点的中心坐标*/
        public PointF getOriCenter() {
            PointF point = new PointF();
            // Integer division: width 150 gives a 75 offset.
            point.set(x + width / 2, y + height / 2);
            return point;
        }
        /*获得结点在SurfaceView上显示的中心坐标*/
        public PointF getDstCenter() {
            PointF point = new PointF();
            point.set(dstRect.centerX(), dstRect.centerY());
            return point;
        }
        /*获得夫妻的中心坐标*/
        public PointF getDstCoupeCenter() {
            // Midpoint of the two screen centers; for example, (100,200) and (300,200) give
            // (200,200).
            if (spouseNode == null)
                return getDstCenter();
            PointF point = new PointF();
            point.set(dstRect.centerX() / 2 + spouseNode.getDstCenter().x / 2, dstRect.centerY() / 2 + spouseNode.getDstCenter().y / 2);
            return point;
        }

        /**
         * Together the segments form elbow connectors. Each spouse draws half the line between
         * them. A child rises half way to its parents' couple center and runs across to that x.
         * The parents drop half way toward the first child.
         */
        void drawLines(Canvas c, float scale) {//绘制连接线
            PointF p1, p2;
            if (spouseNode != null) {//有配偶
                p1 = getDstCenter();
                p2 = spouseNode.getDstCenter();
                // Each spouse draws from its own center to the midpoint, so the two halves meet.
                c.drawLine(p1.x, p1.y, p1.x + (p2.x - p1.x) / 2, p1.y + (p2.y - p1.y) / 2, configHolder.linePaint);
            }
            if (parentNodes.size() > 0) {//绘制到父结点的线
                p1 = getDstCenter();
                // Only the first parent is used; when the parents are spouses, its couple center
                // is the midpoint of both.
                p2 = parentNodes.get(0).getDstCoupeCenter();
                c.drawLine(p1.x, p1.y, p1.x, p1.y - (p1.y - p2.y) / 2, configHolder.linePaint);
                c.drawLine(p1.x, p1.y - (p1.y - p2.y) / 2, p1.x + (p2.x - p1.x), p1.y - (p1.y - p2.y) / 2, configHolder.linePaint);

            }
            if (childNodes.size() > 0) {//绘制到子结点的线
                p1 = getDstCoupeCenter();
                // Only the first child's height sets the drop length; layout gives siblings the
                // same y.
                p2 = childNodes.get(0).getDstCenter();
                c.drawLine(p1.x, p1.y, p1.x, p1.y + (p2.y - p1.y) / 2, configHolder.linePaint);
            }


        }

        /**
         * The avatar stretches to dstRect, so the drawn size follows the scale and not the bitmap
         * size.
         */
        void drawAvator(Canvas c, float scale) {//绘制头像图形
            if (bitmap != null) {
                c.drawBitmap(bitmap, srcRect, dstRect, configHolder.bitmapPaint);
                if (checked)
                    c.drawRect(dstRect,configHolder.selectedLinePaint);
            }

            if (title != null && !title.isEmpty()) {//绘制文本
                float cX = dstRect.left + dstRect.width() / 2;
                // Text baseline below the box. Example at scale 1: top 100 + height 150 + gap 30 +
                // half of 35 gives 297.5.
                float cY = dstRect.top + dstRect.height()+configHolder.textAvatorVSpace*scale+configHolder.textSize*scale/2;
                if (textPaint!=null){
                    c.drawText(title.trim(), cX, cY, textPaint);
                }
                else
                c.drawText(title.trim(), cX, cY, configHolder.textPaint);
            }
        }

        /**
         * Called from the Glide callback to replace the default avatar; dstRect is not changed, so
         * the loaded image fills the same box.
         */
        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    /**
     * One list per generation, with index 0 the oldest; inserting a parent of the top level adds a
     * new list at the front and shifts every index.
     */
    List<List<Node>> levelNodes = new ArrayList<>();
    /**
     * First inserted node; layout anchors the whole tree to it at (0,0).
     */
    Node rootNode = null;

    public int getLevelSize() {
        return levelNodes.size();
    }

    /**
     * Registers this view as its own surface callback and touch listener. setZOrderOnTop puts the
     * surface above the window. init must run here before any Node is created.
     */
    public MySurfaceView(Context context, AttributeSet attr) {
        super(context, attr);
        this.mSurHolder = getHolder();
        this.mSurHolder.addCallback(this);
        this.setOnTouchListener(this);
        this.setZOrderOnTop(true);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        init();
    }

    public void setTreeNodes(Activity activity,List<FamilyTreeNode> familyTreeNodeList) {//设置树结点
        // The tree is built under the same lock that drawShape takes, so a draw cannot walk
        // levelNodes while it is rebuilt.
        synchronized (MySurfaceView.class) {
        levelNodes.clear();
        for (int i = 0; i < familyTreeNodeList.size(); i++) {
            FamilyTreeNode node = familyTreeNodeList.get(i);
            // Records with id 0 or less are skipped. A record is linked only to nodes already
            // inserted, so the list order matters. A record that matches no earlier node gets no
            // level and does not appear.
            if (node.getId()>0)
                insertToNodeTree(node);
        }
        }

        // Layout and the first draw happen off the UI thread; levelNodes is read here under the
        // same lock the UI thread uses.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (MySurfaceView.class) {
                // The root is marked as placed first so the recursion never moves it off (0,0).
                if (rootNode != null) {
                    rootNode.isPositonOk = true;
                    initSubNodePosition(rootNode);//衍生树上结点的位置
                }
                // Needs the surface size from surfaceChanged; with a zero size the fit scale is 0
                // and the current scale is kept.
                centerToShowAll();
                // If the surface does not exist yet, the first draw comes from surfaceChanged
                // instead.
                if (isCreated) {

                    adjustCenter();
                    drawShape();
                }
                }

                // Glide requests and their targets are set up on the main thread, so avatar
                // loading is posted there after layout.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        for (List<Node> list:levelNodes){
                            for (Node node:list){
                                // Final copy so the anonymous target can set this node's bitmap.
                                final Node n = node;
                                Glide.with(activity).load(node.treeNode.getAvatar()).into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        int w = resource.getIntrinsicWidth();
                                        int h = resource.getIntrinsicHeight();
                                        // Uses ARGB_8888 when the drawable may be transparent and
                                        // the smaller RGB_565 when it is opaque.
                                        Bitmap bitmap = Bitmap.createBitmap(w, h, resource.getOpacity() != PixelFormat.OPAQUE ?
                                                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                                        Canvas canvas = new Canvas(bitmap);
                                        resource.setBounds(0,0, w, h);
                                        resource.draw(canvas);
                                        n.setBitmap(bitmap);
                                        // Redraws once per loaded avatar; drawShape takes the
                                        // class lock, so this waits for the layout thread.
                                        invalid();
                                    }
                                });
                            }
                        }

                    }
                });

            }
        }).start();


    }
    /**
     * Writes the static id shared by all views; nodes built before this call keep their old label
     * and paint.
     */
    public void setMeId(int id) {
        this.meID = id;
    }
    /*居中显示所有家谱结点*/
    public void centerToShowAll() {
        // Empty tree: the center and scale stay as they are.
        if (levelNodes.size() == 0)
            return;
        // Bounding box of node centers in tree units, seeded with the first node.
        PointF leftTopPoint = levelNodes.get(0).get(0).getOriCenter();
        PointF rightBottomPoint = levelNodes.get(0).get(0).getOriCenter();
        for (List<Node> list : levelNodes) {
            for (Node node : list) {
                PointF point = node.getOriCenter();
                if (point.x < leftTopPoint.x)
                    leftTopPoint.x = point.x;
                if (point.y < leftTopPoint.y)
                    leftTopPoint.y = point.y;
                if (point.x > rightBottomPoint.x)
                    rightBottomPoint.x = point.x;
                if (point.y > rightBottomPoint.y)
                    rightBottomPoint.y = point.y;

            }
        }
        int itemW = configHolder.nodeWidth;
        // An item's height covers the avatar, the label gap and one line of text.
        int itemH = configHolder.nodeHeight + configHolder.textAvatorVSpace + configHolder.textSize;
        // Pads by half an item plus 30; with defaults, 150/2 + 30 = 105 on each side.
        leftTopPoint.x -= itemW / 2 + 30;
        leftTopPoint.y -= itemH / 2 + 30;
        rightBottomPoint.x += itemW / 2 + 30;
        rightBottomPoint.y += itemH / 2 + 30;
        // Example: a surface 1080 wide and a box 2160 wide give scaleX 0.5.
        float scaleX = mSurfaceWidth / (rightBottomPoint.x - leftTopPoint.x);
        float scaleY = mSurfaceHeight / (rightBottomPoint.y - leftTopPoint.y);
        float minScale = Math.min(scaleX, scaleY);
        // Can only shrink: if everything already fits (fit scale ≥ 1), the current scale is kept.
        if (minScale<1 && minScale>0)
        mCurrentScale = minScale;
        // Chosen so the box midpoint lands on the surface middle: mCenterX + mid × scale = width /
        // 2.
        mCenterX = (int) (mSurfaceWidth / 2 - (rightBottomPoint.x + leftTopPoint.x) * mCurrentScale / 2);
        mCenterY = (int) (mSurfaceHeight / 2 - (rightBottomPoint.y + leftTopPoint.y) * mCurrentScale / 2);
        adjustCenter();

    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    /*插入到树中*/
    void insertToNodeTree(FamilyTreeNode treeNode) {
        Node newNode = new Node(treeNode);
        // The first record becomes the root and the only member of level 0.
        if (levelNodes.size() == 0) {//第一个结点
            List<Node> nodeList = new ArrayList<>();
            nodeList.add(newNode);
            levelNodes.add(nodeList);
            rootNode = newNode;
            return;
        }
        // Levels are scanned from top to bottom, and each level from its last node to its first.
        // The first spouse, parent or child match wins, and the scan stops.
        for (int level = 0; level < levelNodes.size(); level++) {//遍历树结点的每一级
            List<Node> theLevelNodes = levelNodes.get(level);
            boolean bInserted = false;
            for (int i = theLevelNodes.size() - 1; i >= 0; i--) {
                Node node = theLevelNodes.get(i);
                // A spouse joins the same level and also takes on its partner's existing children,
                // with the reverse parent links; children already listed are skipped.
                if (isSpouse(treeNode, node)) {//是配偶结点
                    theLevelNodes.add(newNode);
                    node.spouseNode = newNode;
                    newNode.spouseNode = node;
                    for (Node n : node.childNodes) {
                        if (!newNode.childNodes.contains(n)) {
                            newNode.childNodes.add(n);
                            n.parentNodes.add(newNode);
                        }
                    }
                    bInserted = true;
                } else if (isParent(treeNode, node)) {//是父亲或母亲
                    List<Node> aboveNodeList;
                    if (level == 0) {
                        aboveNodeList = new ArrayList<>();
                        levelNodes.add(0, aboveNodeList);
                    } else
                        aboveNodeList = levelNodes.get(level - 1);

                    aboveNodeList.add(newNode);
                    node.parentNodes.add(newNode);
                    newNode.childNodes.add(node);
                    bInserted = true;
                } else if (isChild(treeNode, node)) {//是子结点
                    List<Node> downNodeList;
                    if (level == levelNodes.size() - 1) {
                        downNodeList = new ArrayList<>();
                        levelNodes.add(downNodeList);
                    } else
                        downNodeList = levelNodes.get(level + 1);

                    downNodeList.add(newNode);
                    node.childNodes.add(newNode);
                    newNode.parentNodes.add(node);
                    if (node.spouseNode != null) {
                        node.spouseNode.childNodes.add(newNode);
                        newNode.parentNodes.add(node.spouseNode);
                    }
                    bInserted = true;
                }
                if (bInserted)
                    break;
            }
            if (bInserted)
                break;

        }
    }

    /*是否是配偶*/
    public boolean isSpouse(FamilyTreeNode treeNode, Node node) {
        // The spouse value is compared with the node's id as text, so getSpouse must not be null.
        return treeNode.getSpouse().equals(String.valueOf(node.treeNode.getId()));
    }

    /*是否是父亲或母亲*/
    public boolean isParent(FamilyTreeNode treeNode, Node node) {
        // Parent when the new record lists the node's id among its children, or when the node's
        // parent value equals the new record's family value.
        if (treeNode.getChild().contains(node.treeNode.getId()))
            return true;
        else return node.treeNode.getParent() != null && node.treeNode.getParent().equals(treeNode.getFamily());
    }

    public boolean isChild(FamilyTreeNode treeNode, Node node) {
        // Child when the new record's parent value equals the node's family value.
        return treeNode.getParent() != null && treeNode.getParent().equals(node.treeNode.getFamily());
    }

    /*初始化图形位置*/
    void initSubNodePosition(Node node) {
        /*初始化配偶位置*/
        Node spouseNode = node.spouseNode;
        // The spouse is placed to the right on the same row, then laid out from its own links.
        if (spouseNode != null && !spouseNode.isPositonOk) {
            // When both partners have parents, the gap widens to leave room for both sides. With
            // defaults the spouse sits at x + 450 instead of x + 200.
            if (node.parentNodes.size() > 0 && spouseNode.parentNodes.size() > 0)
                spouseNode.x = (node.x + configHolder.nodeWidth * 2 + configHolder.nodeMiniHSpace + configHolder.nodeHSpace);
            else
                spouseNode.x = (node.x + configHolder.nodeWidth + configHolder.nodeMiniHSpace);
            spouseNode.isPositonOk = true;
            spouseNode.y = node.y;
            initSubNodePosition(spouseNode);
        }
        /*初始化父亲或母亲位置*/
        if (node.parentNodes.size() == 1 && !node.parentNodes.get(0).isPositonOk) {
            // A single parent sits directly above. With defaults, y = 0 gives a parent at y =
            // −250, because the row step uses nodeHSpace plus the height.
            node.parentNodes.get(0).x = node.x;
            node.parentNodes.get(0).y = node.y - configHolder.nodeHSpace - configHolder.nodeHeight;
            node.parentNodes.get(0).isPositonOk = true;
            initSubNodePosition(node.parentNodes.get(0));
        } else if (node.parentNodes.size() == 2 && !node.parentNodes.get(0).isPositonOk) {
            node.parentNodes.get(0).x = (node.x - configHolder.nodeMiniHSpace / 2 - configHolder.nodeWidth / 2);
            node.parentNodes.get(0).y = (node.y - configHolder.nodeHSpace - configHolder.nodeHeight);
            node.parentNodes.get(0).isPositonOk = true;

            node.parentNodes.get(1).x = (node.x + configHolder.nodeMiniHSpace / 2 + configHolder.nodeWidth / 2);
            node.parentNodes.get(1).y = node.y - configHolder.nodeHSpace - configHolder.nodeHeight;
            node.parentNodes.get(1).isPositonOk = true;
            initSubNodePosition(node.parentNodes.get(0));
            initSubNodePosition(node.parentNodes.get(1));
        }

        /*初始化子结点位置*/

        int childTotalWidth = 0;
        // Width of all child subtrees with nodeHSpace between them; two single leaf children give
        // 150 + 100 + 150 = 400.
        for (Node n : node.childNodes) {
            if (childTotalWidth > 0)
                childTotalWidth += configHolder.nodeHSpace;
            childTotalWidth += getTotalWidth(n);
        }
        // Centers the children's block under the couple center; with a center of 175 and a width
        // of 400, the first child starts at −25.
        float preLeft = (getCoupeCenter(node).x - childTotalWidth / 2);
        float childTop = node.y + configHolder.nodeHeight + configHolder.nodeHSpace;
        for (Node child : node.childNodes) {
            // Children already placed, for example through the other spouse, keep their position.
            if (!child.isPositonOk) {
                child.x = (int) preLeft;
                child.y = (int) childTop;
                // Advances by the child's subtree width plus nodeHeight.
                preLeft += (getTotalWidth(child) + configHolder.nodeHeight);
                initSubNodePosition(child);
            }
        }
    }

    /*获取结点及其子孙所占的总宽度*/
    int getTotalWidth(Node node) {
        // Width of a node's subtree in tree units. With defaults, a single leaf is 150 and a
        // couple leaf is 350. With children, the result is the larger of the children's total and
        // the node's own width.
        if (node.childNodes.size() == 0) {
            if (node.spouseNode == null)
                return configHolder.nodeWidth;
            else return configHolder.nodeWidth * 2 + configHolder.nodeMiniHSpace;
        } else {
            int theWidth;
            if (node.spouseNode == null)
                theWidth = configHolder.nodeWidth;
            else
                theWidth = configHolder.nodeWidth * 2 + configHolder.nodeMiniHSpace;

            int childTotalWidth = 0;
            for (Node n : node.childNodes) {
                if (childTotalWidth > 0)
                    childTotalWidth += configHolder.nodeHSpace;
                childTotalWidth += getTotalWidth(n);
            }
            return Math.max(childTotalWidth, theWidth);

        }
    }

    /**
     * Tree-unit center of a node or couple. For a couple, x is the midpoint between the node's
     * right edge and the spouse's x: node.x = 0 and spouse.x = 200 give 175. y is the average of
     * the two top edges.
     */
    PointF getCoupeCenter(Node node) {
        PointF point = new PointF();
        if (node.spouseNode == null) {
            int centerX = node.x + configHolder.nodeWidth / 2;
            int centerY = node.y + configHolder.nodeHeight / 2;
            point.set(centerX, centerY);
        } else {
            float centerX = (node.x + configHolder.nodeWidth + node.spouseNode.x) / 2;
            float centerY = (node.y + node.spouseNode.y) / 2;
            point.set(centerX, centerY);
        }
        return point;
    }

    /**
     * Builds a new shared config for every view instance and decodes the default avatars into the
     * static fields.
     */
    void init() {
        configHolder = new ConfigHolder();
        configHolder.textPaint = new Paint();
        configHolder.textPaint.setColor(configHolder.textColor);
        configHolder.textPaint.setTextSize(configHolder.textSize);
        configHolder.textPaint.setStyle(Paint.Style.FILL);
        configHolder.textPaint.setFakeBoldText(true);
        configHolder.textPaint.setTextAlign(Paint.Align.CENTER);
        configHolder.linePaint = new Paint();
        configHolder.linePaint.setColor(getResources().getColor(R.color.line_color));
        configHolder.linePaint.setStyle(Paint.Style.FILL);
        configHolder.linePaint.setStrokeWidth(3);
        configHolder.selectedLinePaint = new Paint();
        configHolder.selectedLinePaint.setColor(Color.RED);
        configHolder.selectedLinePaint.setStyle(Paint.Style.STROKE);
        configHolder.selectedLinePaint.setStrokeWidth(3);
        configHolder.bitmapPaint = new Paint();
        bitmapMan = BitmapFactory.decodeResource(getResources(), R.drawable.man);
        bitmapWoman = BitmapFactory.decodeResource(getResources(), R.drawable.woman);
    }

    /**
     * Redraws only once the surface exists; it is safe to call before then.
     */
    public void invalid() {
        if (isCreated)
            drawShape();
    }

    /**
     * lockCanvas can return null when the surface is not ready, and the frame is then skipped.
     * Lines are drawn before avatars so the avatars cover the line ends at their centers.
     */
    void drawShape() {
        synchronized (MySurfaceView.class) {
            Canvas c = mSurHolder.lockCanvas();
            if (c != null) {
                // Fills with white each frame even though the surface format is translucent.
                c.drawColor(Color.WHITE);
                //绘制连接线
                for (List<Node> list : levelNodes) {
                    for (Node n : list) n.drawLines(c, mCurrentScale);
                }
                //绘制头像
                for (List<Node> list : levelNodes) {
                    for (Node n : list) n.drawAvator(c, mCurrentScale);
                }

                mSurHolder.unlockCanvasAndPost(c);
            }

        }


    }


    /*点击检测*/
    private void clickDetect(float x,float y){
        // Hit test against screen rectangles, from the top level down; the first rectangle
        // containing the point wins. This does not redraw, so the outline shows at the next
        // drawShape, such as the first drag move.
        Node clickedNode = null;
        for (List<Node> list:levelNodes){
            for (Node node:list){
                if (node.dstRect.contains(x,y)){
                    clickedNode = node;
                    break;
                }
            }
            if (clickedNode !=null)
                break;
        }
        if (clickedNode !=null) {//点击某个头像
            if (lastClickedNode != null)
                lastClickedNode.checked = false;
            clickedNode.checked = true;
            lastClickedNode = clickedNode;
            if (onNodeClickListener != null)
                onNodeClickListener.onNodeClick(clickedNode);
        }
        else{//点击空白区域
            if (lastClickedNode!=null){
                lastClickedNode.checked = false;
                lastClickedNode = null;
            }

        }

    }

    /*拖动事件*/
    private void dragAction(MotionEvent event){
        // With touch disabled, drags and zooms are ignored, but onTouch still runs clickDetect on
        // taps.
        if (!touchEnable)
            return;
        synchronized (MySurfaceView.class) {
            PointF currentPoint = new PointF();
            currentPoint.set(event.getX(), event.getY());
            // Offsets are truncated to whole pixels, so fractional movement is dropped at each
            // step.
            int offsetX = (int) currentPoint.x - (int) mStartPoint.x;
            int offsetY = (int) currentPoint.y - (int) mStartPoint.y;
            mStartPoint = currentPoint;
            Log.i("View", offsetX + "--" + offsetY);
            mCenterX += offsetX;
            mCenterY += offsetY;
            adjustCenter();
            drawShape();
        }

    }

    /*缩放事件*/
    private void zoomAcition(MotionEvent event){
        if (!touchEnable)
            return;
        synchronized (MySurfaceView.class) {
            float newDist = spacing(event);
            // Incremental ratio: spacing going from 200 to 220 gives 1.1, which multiplies the
            // current scale.
            float scale = newDist / mStartDistance;
            mStartDistance = newDist;
            mCurrentScale *= scale;
            // The center is left unchanged, so zoom pivots on the screen point of the tree origin,
            // not between the fingers.
            mCurrentScale = Math.max(MIN_ZOOM_SCALE,Math.min(mCurrentScale, MAX_ZOOM_SCALE));
            adjustCenter();
            drawShape();

        }
    }

    /**
     * Must run after any change to center or scale and before drawing or hit testing, since both
     * read dstRect.
     */
    private void adjustCenter() {
        configHolder.textPaint.setTextSize(configHolder.textSize*mCurrentScale);
        for (List<Node> list : levelNodes) {
            for (Node n : list) {
                n.setCenterScale(mCenterX, mCenterY, mCurrentScale, mCurrentScale);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking removes the pointer index so the second-finger actions match their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //单指移动
                mStartPoint.set(event.getX(), event.getY());
                // Every touch-down is also treated as a tap, including the start of a drag.
                mStatus = DRAG;
                clickDetect(event.getX(),event.getY());
                break;
            // In ZOOM, a move needs at least two pointers, because spacing reads pointer index 1.
            case MotionEvent.ACTION_MOVE:
                //拖动或多指缩放
                if (mStatus == DRAG)
                    dragAction(event);
                else
                if (event.getPointerCount() != 1)
                    zoomAcition(event);
                break;
            case MotionEvent.ACTION_UP:
            // Any finger lift ends the gesture; a finger still down after a pinch does not pan
            // until a new touch-down.
            case MotionEvent.ACTION_POINTER_UP:
                //结束移动/多点触控缩放
                mStatus = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //计算初始两点距离
                float distance = spacing(event);
                // Below 10 pixels the status stays as it was, which avoids zoom ratios built on a
                // near-zero starting distance.
                if (distance > 10) {
                    mStatus = ZOOM;
                    mStartDistance = distance;
                }
                break;
            default:
                break;
        }
        // Consumes every event so the view receives the whole gesture.
        return true;
    }

    private float spacing(MotionEvent paramMotionEvent) {
        // Distance between the first two pointers only.
        float x = paramMotionEvent.getX(0) - paramMotionEvent.getX(1);
        float y = paramMotionEvent.getY(0) - paramMotionEvent.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isCreated = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (MySurfaceView.class) {
            // Stores the size and puts the tree origin so that a node at (0,0) appears centered at
            // scale 1, then draws.
            mSurfaceHeight = height;
            mSurfaceWidth = width;
            mCenterX = mSurfaceWidth / 2 - configHolder.nodeWidth / 2;
            mCenterY = mSurfaceHeight / 2 - configHolder.nodeHeight / 2;
            adjustCenter();
            drawShape();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Called from clickDetect during touch handling with the node just selected.
     */
    public static interface OnNodeClickedListener{
        public void onNodeClick(Node clickedNode);
    }
}
