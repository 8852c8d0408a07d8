/*
 * Renders an animated candle into a GLSurfaceView for CandleActivity. In theme 0 (candleType) many
 * SmokeEffect layers are drawn from quads rebuilt each frame from shared position fields that fall
 * while lit, so the top sinks and four wax drips run down and pool as drops. Other themes except 1
 * draw one candle quad from FlashUtils plus the flame, and theme 1 only clears the screen.
 * onSurfaceCreated loads textures, onSurfaceChanged sets the projection, and onDrawFrame reloads
 * textures when the lit state flips and then draws. When the top sinks below -0.57 the renderer
 * puts the candle out and finishes the activity.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.prideno.torchlight.R;
import com.prideno.torchlight.ui.activities.CandleActivity;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CandleRenderer implements GLSurfaceView.Renderer {
    /**
     * Vertical edges of the background quad from wickVertices; both slide down together until
     * meltDone.
     */
    private float wickTop = 1.7F;
    private float wickBottom = -1.0F;
    /**
     * Fixed candle quad for themes other than 0, taken from FlashUtils once at construction.
     */
    private final float[] baseVertices;
    /**
     * Base melt step applied per call, in GL units; flowStep scales it only after meltDone.
     */
    private float flowSpeed = 5.0E-9F;
    private SmokeEffect flameLayer;  //common
    private SmokeEffect candleBaseLayer; //tema
    private Context context;
    private SmokeEffect baseLayer;  //tema 0
    private SmokeEffect middleLayer; //tema 0
    private SmokeEffect topLayer;    //tema 0
    private SmokeEffect topWaxLayer;    //tema 0
    private SmokeEffect middleWaxLayer; //tema 0
    private SmokeEffect baseWaxLayer;   //tema 0
    private SmokeEffect topWaxLayer2;    //tema 0
    private SmokeEffect middleWaxLayer2; //tema 0
    private SmokeEffect baseWaxLayer2;   //tema 0
    private SmokeEffect topWaxLayer3;    //tema 0
    private SmokeEffect middleWaxLayer3; //tema 0
    private SmokeEffect baseWaxLayer3;   //tema 0
    private SmokeEffect topWaxLayer4;   //tema 0
    private SmokeEffect middleWaxLayer4;
    private SmokeEffect baseWaxLayer4;
    private SmokeEffect dropWaxLayer;
    private SmokeEffect backgroundLayer; //tema 0
    private SmokeEffect onBaseLayer; //tema 0
    private SmokeEffect blackLayer; //tema 0
    private Random random;
    /**
     * Top edge of the middle part; it sinks until clamped at dripFloor.
     */
    private float dripY = -0.2F;
    private float dripFloor = -0.8F;
    /**
     * Upper and lower edges of the top part; candleTopY ends the candle below -0.57, and
     * candleTopPart sets meltDone when clamped at -0.87.
     */
    private float candleTopY = 0.1F;
    private float candleTopPart = -0.22F;
    private float baseWaxTop = -0.78F;
    private float baseWaxBottom = -0.9F;
    private CandleActivity activity;
    /**
     * Becomes true once the top part's lower edge reaches -0.87; it stops the background from
     * moving and makes flowStep apply its scale factor.
     */
    private boolean meltDone = false;
    /**
     * Upper edge of each drip's cap; each sinks by flowStep and sets the bottom of its running-wax
     * quad.
     */
    private float waxLevel = -0.02F;
    private float waxLevel2 = -0.064F;
    private float waxLevel3 = -0.16F;
    private float waxLevel4 = -0.175F;
    /**
     * Lower end of each running drip; while lit each drops by a fixed step per frame (0.0005,
     * 0.001, 0.003 and 0.0051) and jumps back just under its cap after passing about -0.88.
     */
    private float dripLength = -0.1172F;
    private float dripLength2 = -0.163F;
    private float dripLength3 = -0.2534F;
    private float dripLength4 = -0.282F;
    private float flameTop = 0.02F;
    private float flameBottom = -0.2F;
    /**
     * Once set, a flag stays true: its middle quad is pinned to the floor and its pooled drop is
     * drawn.
     */
    private boolean dripFlag = false;
    private boolean dripFlag2 = false;
    private boolean dripFlag3 = false;
    private boolean dripFlag4 = false;
    /**
     * Lit state seen on the previous frame; onDrawFrame compares it with the activity to detect a
     * flip.
     */
    private boolean lastFlameState;
    /**
     * 0 after a lit theme-0 frame and 1 after an unlit one, used to seed blinkToggle.
     */
    private byte frameState = 0;
    private boolean flickerToggle = true;
    private boolean blinkToggle = false;
    /**
     * Captured once here, while the texture pickers and flickerVertices read
     * CandleActivity.themeIndex on each call, so both must hold the same theme.
     */
    private final int candleType = CandleActivity.themeIndex;
    /**
     * A drip whose lower end is at or below this is treated as pooled: its bulb is hidden and its
     * drift grows.
     */
    private float dripThreshold = -0.78F;
    /**
     * Growth of each pooled drop quad on every side, 1.0E-8 per frame while its drip is at or
     * below dripThreshold.
     */
    private float driftA = 0.0F;
    private float driftB = 0.0F;
    private float driftC = 0.0F;
    private float driftD = 0.0F;

    public CandleRenderer(CandleActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.random = new Random();
        this.flameLayer = new SmokeEffect(this.context);
        this.candleBaseLayer = new SmokeEffect(this.context);
        this.baseLayer = new SmokeEffect(this.context);
        this.middleLayer = new SmokeEffect(this.context);
        this.topLayer = new SmokeEffect(this.context);
        this.topWaxLayer = new SmokeEffect(this.context);
        this.middleWaxLayer = new SmokeEffect(this.context);
        this.baseWaxLayer = new SmokeEffect(this.context);
        this.topWaxLayer2 = new SmokeEffect(this.context);
        this.middleWaxLayer2 = new SmokeEffect(this.context);
        this.baseWaxLayer2 = new SmokeEffect(this.context);
        this.topWaxLayer3 = new SmokeEffect(this.context);
        this.middleWaxLayer3 = new SmokeEffect(this.context);
        this.baseWaxLayer3 = new SmokeEffect(this.context);
        this.topWaxLayer4 = new SmokeEffect(this.context);
        this.middleWaxLayer4 = new SmokeEffect(this.context);
        this.baseWaxLayer4 = new SmokeEffect(this.context);
        this.dropWaxLayer = new SmokeEffect(this.context);
        this.backgroundLayer = new SmokeEffect(this.context);
        this.onBaseLayer = new SmokeEffect(this.context);
        this.blackLayer = new SmokeEffect(this.context);
        // Seeding from the activity means the first frame reloads no textures unless the lit state
        // changes afterwards.
        lastFlameState = activity.getLit();
        this.baseVertices = FlashUtils.getPositions(CandleActivity.themeIndex);
        System.out.println("GlRenderer.GlRenderer()");
    }

    /**
     * Returns 0 when unlit, so every melt movement stops; before meltDone the step is flowSpeed,
     * and after it flowSpeed times the factor, e.g. flowStep(0.3) gives 1.5E-9.
     */
    private float flowStep(float speedScale) {
        return this.activity.getLit() ? (this.meltDone ? this.flowSpeed * speedScale : this.flowSpeed) : 0.0F;
    }

    /**
     * Every layer is a z 0 quad under the LEQUAL depth test, so later calls paint over earlier
     * ones and the order is the stacking order. The vertex builders also advance the melt state,
     * so each should run once per frame.
     */
    private void drawLayers(GL10 gl, boolean isLit) {
        this.backgroundLayer.show(gl, this.wickVertices(), false);
        if (isLit) {
            this.onBaseLayer.show(gl, this.baseQuadVertices(), false);
        } else {
            this.blackLayer.show(gl, this.topVertices(), false);
        }

        this.baseLayer.show(gl, this.baseSurfaceVertices(), false);
        this.topLayer.show(gl, this.topSurfaceVertices(), false);
        this.middleLayer.show(gl, this.middleSurfaceVertices(), false);
        this.topWaxLayer.show(gl, this.topWaxVertices(), false);
        this.topWaxLayer2.show(gl, this.topWaxVertices2(), false);
        this.topWaxLayer3.show(gl, this.topWaxVertices3(), false);
        this.topWaxLayer4.show(gl, this.topWaxVertices4(), false);
        this.middleWaxLayer.show(gl, this.waxVertices(true), false);
        this.middleWaxLayer2.show(gl, this.secondWaxVertices(true), false);
        this.middleWaxLayer3.show(gl, this.thirdWaxVertices(true), false);
        // The fourth drip is drawn twice: first read-only, pinned to the floor once flagged, and
        // again at the end with animate true, which advances it and draws it over the drops.
        this.middleWaxLayer4.show(gl, this.fourthWaxVertices(false), false);
        // A drip's bulb shows only while its lower end is above dripThreshold, so it vanishes once
        // pooled and reappears after the jump back under the cap.
        if (this.dripLength > this.dripThreshold) {
            this.baseWaxLayer.show(gl, this.baseWaxVertices(), false);
        }

        if (this.dripLength2 > this.dripThreshold) {
            this.baseWaxLayer2.show(gl, this.baseWaxVertices2(), false);
        }

        if (this.dripLength3 > this.dripThreshold) {
            this.baseWaxLayer3.show(gl, this.baseWaxVertices3(), false);
        }

        if (this.dripLength4 > this.dripThreshold) {
            this.baseWaxLayer4.show(gl, this.baseWaxVertices4(), false);
        }

        if (this.dripFlag) {
            this.dropWaxLayer.show(gl, this.dropVertices(), false);
        }

        if (this.dripFlag2) {
            this.dropWaxLayer.show(gl, this.dropVertices2(), false);
        }

        if (this.dripFlag3) {
            this.dropWaxLayer.show(gl, this.dropVertices3(), false);
        }

        if (this.dripFlag4) {
            this.dropWaxLayer.show(gl, this.dropVertices4(), false);
        }

        this.middleWaxLayer4.show(gl, this.fourthWaxVertices(true), false);
    }

    /**
     * flameTop drops by flowSpeed on every call even when unlit, while flameBottom uses
     * flowStep(0.3). The bottom corners are shifted sideways by widthOffset and raised by
     * heightOffset, which makes the flame lean and flicker.
     */
    private float[] flameQuad(float widthOffset, float heightOffset) {
        this.flameTop -= this.flowSpeed;
        float speedFactor = this.flowStep(0.3F);
        this.flameBottom -= speedFactor;
        return new float[]{-0.258F, this.flameTop, 0.0F, widthOffset - 0.258F, this.flameBottom + heightOffset, 0.0F, 0.25F, this.flameTop, 0.0F, widthOffset + 0.25F, this.flameBottom + heightOffset, 0.0F};
    }

    /**
     * Corners in the order top-left, bottom-left, top-right, bottom-right, each at z 0; callers
     * may pass the higher value in either y slot.
     */
    private float[] quadVertices(float xLeft, float xRight, float yBottom, float yTop) {
        return new float[]{xLeft, yTop, 0.0F, xLeft, yBottom, 0.0F, xRight, yTop, 0.0F, xRight, yBottom, 0.0F};
    }

    /**
     * While lit, dripLength falls 0.0005 per frame, so from -0.1172 it needs about 1526 frames to
     * pass -0.88. It then restarts at waxLevel - 0.05 with dripFlag set, which keeps the returned
     * quad's lower end at -0.88.
     */
    private float[] waxVertices(boolean animate) {
        float speed = this.flowStep(0.5F);
        if (this.activity.getLit()) {
            if (this.dripLength > -0.88) {
                this.dripLength -= 0.0005F;
            } else {
                this.dripLength = this.waxLevel - 0.05F;
                this.dripFlag = true;
            }
        }

        if (this.dripLength <= this.dripThreshold) {
            this.dripFlag = true;
            this.driftA += 1.0E-8F;
        }

        this.waxLevel -= speed;
        float yNow = this.dripLength;
        if (this.dripFlag) {
            yNow = -0.88F;
        }

        return this.quadVertices(-0.275F, -0.251F, this.waxLevel - 0.05F, yNow);
    }

    /**
     * Before meltDone both edges fall by the unscaled step; the quad spans the full width from
     * -0.7 to 0.7.
     */
    private float[] wickVertices() {
        if (!this.meltDone) {
            this.wickTop -= this.flowStep(1.0F);
            this.wickBottom -= this.flowStep(1.0F);
        }

        return this.quadVertices(-0.7F, 0.7F, this.wickTop, this.wickBottom);
    }

    /**
     * Same cycle as waxVertices at 0.001 per frame: from -0.163, about 717 frames to pass -0.88.
     */
    private float[] secondWaxVertices(boolean animate) {
        float speed = this.flowStep(0.5F);
        if (this.activity.getLit()) {
            if (this.dripLength2 > -0.88) {
                this.dripLength2 -= 0.001F;
            } else {
                this.dripLength2 = this.waxLevel2 - 0.05F;
                this.dripFlag2 = true;
                System.out.println("GlRenderer.getWaxVertices2()  ");
            }
        }

        if (this.dripLength2 <= this.dripThreshold) {
            this.dripFlag2 = true;
            this.driftB += 1.0E-8F;
        }

        this.waxLevel2 -= speed;
        float yNow = this.dripLength2;
        if (this.dripFlag2) {
            yNow = -0.88F;
        }

        return this.quadVertices(-0.227F, -0.161F, this.waxLevel2 - 0.047F, yNow);
    }

    private float[] topVertices() {
        return this.quadVertices(-0.4F, 0.4F, this.candleTopY, this.candleTopY - 0.005F);
    }

    /**
     * Same cycle at 0.003 per frame: from -0.2534, about 210 frames to pass -0.882, where the
     * flagged quad is pinned.
     */
    private float[] thirdWaxVertices(boolean animate) {
        if (this.activity.getLit()) {
            if (this.dripLength3 > -0.882) {
                this.dripLength3 -= 0.003F;
            } else {
                this.dripLength3 = this.waxLevel3 - 0.05F;
                this.dripFlag3 = true;
            }
        }

        if (this.dripLength3 <= this.dripThreshold) {
            this.dripFlag3 = true;
            this.driftC += 1.0E-8F;
        }

        float speed = this.flowStep(0.3F);
        this.waxLevel3 -= speed;
        float yNow = this.dripLength3;
        if (this.dripFlag3) {
            yNow = -0.882F;
        }

        return this.quadVertices(0.08F, 0.168F, this.waxLevel3 - 0.046F, yNow);
    }

    private float[] dropVertices4() {
        // Each drop quad starts 0.04 tall under its drip's x range and widens by its drift on
        // every side as the drift grows.
        return this.quadVertices(0.17F - this.driftD, 0.259F + this.driftD, -0.86F + this.driftD, -0.91F - this.driftD);
    }

    /**
     * With animate false this only reads state, pinning the lower end at -0.874 once flagged. With
     * animate true it advances the drip at 0.0051 per frame (from -0.282, about 116 frames to pass
     * -0.874) and returns the unpinned end.
     */
    private float[] fourthWaxVertices(boolean animate) {
        float yNow;
        if (animate) {
            if (this.activity.getLit()) {
                if (this.dripLength4 > -0.874) {
                    this.dripLength4 -= 0.00510F;
                } else {
                    this.dripLength4 = this.waxLevel4 - 0.05F;
                    this.dripFlag4 = true;
                }
            }

            if (this.dripLength4 <= this.dripThreshold) {
                this.dripFlag4 = true;
                this.driftD += 1.0E-8F;
            }

            float speed = this.flowStep(0.3F);
            this.waxLevel4 -= speed;
            yNow = this.dripLength4;
        } else {
            yNow = this.dripLength4;
            if (this.dripFlag4) {
                yNow = -0.874F;
            }
        }

        return this.quadVertices(0.17F, 0.259F, this.waxLevel4 - 0.048F, yNow);
    }

    private float[] dropVertices3() {
        return this.quadVertices(0.082F - this.driftC, 0.168F + this.driftC, -0.87F + this.driftC, -0.91F - this.driftC);
    }

    private float[] dropVertices2() {
        return this.quadVertices(-0.227F - this.driftB, -0.161F + this.driftB, -0.87F + this.driftB, -0.91F - this.driftB);
    }

    private float[] dropVertices() {
        return this.quadVertices(-0.275F - this.driftA, -0.251F + this.driftA, -0.87F + this.driftA, -0.91F - this.driftA);
    }

    private float[] baseQuadVertices() {
        return this.quadVertices(-0.7F, 0.7F, -0.8F, -1.0F);
    }

    /**
     * The quad is built before the edges move, so each frame draws the previous position. Both
     * edges fall at the same rate, so candleTopPart hits its -0.87 clamp when candleTopY is near
     * -0.55, and candleTopY then falls about 0.02 more before the candle goes out.
     */
    private float[] topSurfaceVertices() {
        float[] vertices = new float[]{-0.4F, this.candleTopPart, 0.0F, -0.4F, this.candleTopY, 0.0F, 0.4F, this.candleTopPart, 0.0F, 0.4F, this.candleTopY, 0.0F};
        float speed = this.flowStep(1.0F);
        if (this.candleTopY > -0.57) {
            this.candleTopY -= speed;
        } else {
            this.activity.setLit(false);
            this.activity.finish();
        }

        this.candleTopPart -= speed;
        if (this.candleTopPart <= -0.87) {
            this.candleTopPart = -0.87F;
            this.meltDone = true;
        }

        return vertices;
    }

    /**
     * Like the top part, this returns the quad from before the move, and dripY stops at dripFloor
     * (-0.8).
     */
    private float[] middleSurfaceVertices() {
        float[] vertices = this.quadVertices(-0.4F, 0.4F, this.dripY, this.dripFloor);
        float speed = this.flowStep(1.0F);
        this.dripY -= speed;
        if (this.dripY <= this.dripFloor) {
            this.dripY = this.dripFloor;
        }

        return vertices;
    }

    private float[] baseSurfaceVertices() {
        return this.quadVertices(-0.4F, 0.4F, this.baseWaxTop, this.baseWaxBottom);
    }

    /**
     * xTilt is tiltY/10 clamped to ±0.3, and xRandom is |tiltX|/10 with a floor of 0.6. offset is
     * 0 to 0.04 in steps of 0.01. For example, tiltX 2 and tiltY 5 give xTilt 0.3 and xRandom 0.6,
     * so with offset 0.03 the height is 0.63 on one frame and 0.6 minus a fresh offset on the
     * next.
     */
    private float[] flickerVertices() {
        float xTilt = CandleActivity.tiltY / 10.0F;
        float xRandom = Math.abs(CandleActivity.tiltX) / 10.0F;
        float offset = this.random.nextInt(5) / 100.0F;
        if (xRandom < 0.6) {
            xRandom = 0.6F;
        }

        if (Math.abs(xTilt) > 0.3) {
            if (xTilt > 0.0F) {
                xTilt = 0.3F;
            } else {
                xTilt = -0.3F;
            }
        }

        // alternate the random offset up and down to make the flame flicker
        float heightOffset;
        if (this.flickerToggle) {
            heightOffset = xRandom + offset;
            this.flickerToggle = false;
        } else {
            heightOffset = xRandom - offset;
            this.flickerToggle = true;
        }

        return this.candleType == 0 ? this.flameQuad(xTilt, heightOffset) : FlashUtils.getPositionsWithOffset(CandleActivity.themeIndex, xTilt, heightOffset);
    }

    /**
     * Theme 2 maps to the th1 flame and theme 3 to th3; every other theme uses th0.
     */
    private int getFlameTextureId() {
        int textureId;
        switch(CandleActivity.themeIndex) {
            case 2:
                textureId = R.drawable.flame_th1;
                break;
            case 3:
                textureId = R.drawable.flame_th3;
                break;
            default:
                textureId = R.drawable.flame_th0;
        }

        return textureId;
    }

    /**
     * Themes 2, 3 and 4 have their own candle image, and the rest use theme 0's. Theme 2's image
     * follows the flame, and onDrawFrame swaps its lit and unlit images.
     */
    private int getCandleTextureId() {
        int textureId;
        switch(CandleActivity.themeIndex) {
            case 2:
                textureId = this.activity.getLit() ? R.drawable.candle_th1_on : R.drawable.candle_th1_off;
                break;
            case 3:
                textureId = R.drawable.candle_th3;
                break;
            case 4:
                textureId = R.drawable.candle_th4;
                break;
            default:
                textureId = R.drawable.candle_th0;
        }

        return textureId;
    }

    /**
     * The cap spans from waxLevel down 0.05, which matches the top of waxVertices' quad, so the
     * cap sits on its drip.
     */
    private float[] topWaxVertices() {
        return this.quadVertices(-0.275F, -0.251F, this.waxLevel, this.waxLevel - 0.05F);
    }

    /**
     * The bulb reaches 0.02 above the drip's end and 0.06 below it; the other three reach 0.1
     * below.
     */
    private float[] baseWaxVertices() {
        return this.quadVertices(-0.275F, -0.251F, this.dripLength + 0.02F, this.dripLength - 0.06F);
    }

    private float[] topWaxVertices2() {
        return this.quadVertices(-0.227F, -0.161F, this.waxLevel2, this.waxLevel2 - 0.05F);
    }

    private float[] baseWaxVertices2() {
        return this.quadVertices(-0.227F, -0.161F, this.dripLength2, this.dripLength2 - 0.1F);
    }

    private float[] topWaxVertices3() {
        return this.quadVertices(0.08F, 0.168F, this.waxLevel3, this.waxLevel3 - 0.05F);
    }

    private float[] baseWaxVertices3() {
        return this.quadVertices(0.08F, 0.168F, this.dripLength3 + 0.02F, this.dripLength3 - 0.1F);
    }

    private float[] topWaxVertices4() {
        return this.quadVertices(0.17F, 0.259F, this.waxLevel4, this.waxLevel4 - 0.05F);
    }

    private float[] baseWaxVertices4() {
        return this.quadVertices(0.17F, 0.259F, this.dripLength4 + 0.02F, this.dripLength4 - 0.1F);
    }

    /**
     * Tracks the sinking top edge, less 0.1.
     */
    public float getTopOffset() {
        return this.candleTopY - 0.1F;
    }

    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        // Moves the z 0 quads 5 units away, inside the near and far planes set in
        // onSurfaceChanged.
        gl.glTranslatef(0.0F, 0.0F, -5.0F);
        // reload textures when the candle is lit or put out
        if (this.lastFlameState != this.activity.getLit()) {
            this.lastFlameState = this.activity.getLit();
            // Going lit loads the flame texture again, plus the melting background and base for
            // theme 0 and the lit candle image for theme 2; going out resets the flame layer and
            // loads the unlit images.
            if (this.activity.getLit()) {
                if (this.flameLayer == null) {
                    return;
                }

                this.flameLayer.loadTexture(gl, this.context, this.getFlameTextureId());
                if (this.candleType == 0) {
                    System.out.println("GlRenderer.onDrawFrame() flameSwitch  " + this.lastFlameState);
                    this.backgroundLayer.loadTexture(gl, this.context, R.drawable.melting_bg);
                    this.onBaseLayer.loadTexture(gl, this.context, R.drawable.onbase);
                }

                if (this.candleType == 2) {
                    this.candleBaseLayer.loadTexture(gl, this.context, R.drawable.candle_th1_on);
                }
            } else {
                this.flameLayer.reset();
                if (CandleActivity.themeIndex == 2) {
                    this.candleBaseLayer.loadTexture(gl, this.context, R.drawable.candle_th1_off);
                }

                if (this.candleType == 0) {
                    this.backgroundLayer.loadTexture(gl, this.context, R.drawable.candle_offbg1);
                }
            }
        }

        // The flame is drawn after the candle so it lands on top.
        if (this.activity.getLit() && this.candleType != 1) {
            if (this.candleType == 0) {
                this.drawLayers(gl, true);
                this.frameState = 0;
            } else {
                this.candleBaseLayer.show(gl, this.baseVertices, this.blinkToggle);
            }

            this.flameLayer.show(gl, this.flickerVertices(), false);
        } else if (this.candleType == 0) {
            // frameState is 0 only right after a lit frame, so the first unlit frame forces
            // blinkToggle false and later ones force it true, before the flip at the end of the
            // frame.
            if (this.frameState == 0) {
                this.blinkToggle = false;
            } else {
                this.blinkToggle = true;
            }

            this.drawLayers(gl, false);
            this.frameState = 1;
            // The unlit flame layer is animated at the current top height in theme 0 and at 0 in
            // the other themes.
            this.flameLayer.animate(gl, this.candleTopY);
        } else if (this.candleType != 1) {
            this.candleBaseLayer.show(gl, this.baseVertices, this.blinkToggle);
            this.flameLayer.animate(gl, 0.0F);
        }

        // Flips every frame, so candleBaseLayer.show receives alternating values in themes other
        // than 0.
        this.blinkToggle = !this.blinkToggle;
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (this.candleType != 1) {
            // A zero height becomes 1 so the aspect ratio never divides by zero; for example, 1080
            // by 1920 gives an aspect of 0.5625 with a 21 degree field of view.
            if (height == 0) {
                height = 1;
            }

            gl.glViewport(0, 0, width, height);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            GLU.gluPerspective(gl, 21.0F, (float)width / (float)height, 0.1F, 100.0F);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
        }
    }

    /**
     * Textures load here because each loadTexture takes gl, and the context is current on this
     * callback. Theme 0 picks its background by the lit state at this moment, and later flips are
     * handled in onDrawFrame.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (this.candleType != 1) {
            System.out.println("GlRenderer.onSurfaceCreated()           ssssssssssssssssssssssss");
            this.flameLayer.loadTexture(gl, this.context, this.getFlameTextureId());
            if (this.candleType == 0) {
                if (this.activity.getLit()) {
                    this.backgroundLayer.loadTexture(gl, this.context, R.drawable.melting_bg);
                    this.onBaseLayer.loadTexture(gl, this.context, R.drawable.onbase256);
                } else {
                    this.backgroundLayer.loadTexture(gl, this.context, R.drawable.candle_offbg1);
                }

                this.blackLayer.loadTexture(gl, this.context, R.drawable.black);
                this.baseLayer.loadTexture(gl, this.context, R.drawable.base);
                this.middleLayer.loadTexture(gl, this.context, R.drawable.middle_part);
                this.topLayer.loadTexture(gl, this.context, R.drawable.candletop);
                this.topWaxLayer.loadTexture(gl, this.context, R.drawable.top_wax1);
                this.middleWaxLayer.loadTexture(gl, this.context, R.drawable.middle_wax1);
                this.baseWaxLayer.loadTexture(gl, this.context, R.drawable.base_wax1);
                this.topWaxLayer2.loadTexture(gl, this.context, R.drawable.top_wax2);
                this.middleWaxLayer2.loadTexture(gl, this.context, R.drawable.middle_wax2);
                this.baseWaxLayer2.loadTexture(gl, this.context, R.drawable.base_wax2);
                this.topWaxLayer3.loadTexture(gl, this.context, R.drawable.top_wax3);
                this.middleWaxLayer3.loadTexture(gl, this.context, R.drawable.middle_wax3);
                this.baseWaxLayer3.loadTexture(gl, this.context, R.drawable.base_wax3);
                this.topWaxLayer4.loadTexture(gl, this.context, R.drawable.top3);
                this.middleWaxLayer4.loadTexture(gl, this.context, R.drawable.middle_wax_prev);
                this.baseWaxLayer4.loadTexture(gl, this.context, R.drawable.base_wax_prev);
                this.dropWaxLayer.loadTexture(gl, this.context, R.drawable.dropwax);
            } else {
                this.candleBaseLayer.loadTexture(gl, this.context, this.getCandleTextureId());
            }

            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glShadeModel(GL10.GL_SMOOTH);
            gl.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            gl.glClearDepthf(1.0F);
            gl.glEnable(GL10.GL_DEPTH_TEST);
            // With every quad at z 0, LEQUAL lets later draws pass at equal depth and cover
            // earlier ones.
            gl.glDepthFunc(GL10.GL_LEQUAL);
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
            gl.glDisable(GL10.GL_DITHER);
        }
    }
}
