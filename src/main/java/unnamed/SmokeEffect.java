/*
 * Draws a smoke animation as one textured quad through OpenGL ES 1.0 GL10 calls. On each animate
 * call the quad first grows: step rises from 4 to 10, with vertices from
 * FlashUtils.getPositionsWithHeight at height step * 0.1, the candle theme and the tilt, all drawn
 * with the first image. Later calls load the next of the five images into the single texture. The
 * full run is 7 growth frames plus 4 image frames. reset restarts the sequence, and show draws a
 * fixed quad and stops the animation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.prideno.torchlight.R;
import com.prideno.torchlight.ui.activities.CandleActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class SmokeEffect {

    private FloatBuffer vertexBuffer;	// buffer holding the vertices
    private FloatBuffer texCoordBuffer;
    /**
     * Starts at 3, so the first animate loads the first image and raises it to 4. Growth ends when
     * it reaches 10.
     */
    private int step;
    /**
     * Set once growth is done, which switches animate to stepping through the images.
     */
    private boolean finished;
    /**
     * Single texture name, 0 until loadTexture generates one, then reused for every image.
     */
    private int[] textureIds = new int[1];
    private int[] smokeImages;
    /**
     * Image shown after growth. A value equal to smokeImages.length means animate draws nothing.
     */
    private int frameIndex;
    private Context context;
    private float[] texCoords = new float[8];

    public SmokeEffect(Context context) {
        step = 3;
        finished = false;
        smokeImages = new int[] {
                R.drawable.smoke_1,
                R.drawable.smoke_2,
                R.drawable.smoke_3,
                R.drawable.smoke_4,
                R.drawable.smoke_5
        };
        // Four (s, t) pairs, one per strip vertex, spanning the whole texture.
        texCoords = new float[] {
                0.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 1.0f,
                1.0f, 0.0f
        };
        // 4 bytes per float, in native order for the direct buffer that GL reads. position(0)
        // makes GL read from the start.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = byteBuffer.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);

        this.context = context;
    }

    /**
     * Blends by source alpha, so transparent parts of the image show what is behind. Draws the
     * four vertices as a triangle strip with the bound texture.
     */
    private void drawQuad(GL10 gl)
    {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        gl.glFrontFace(GL10.GL_CW);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glFrontFace(GL10.GL_CW);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        // Render the vertex
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        // Turning the client arrays off again leaves later draws without these pointers set.
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    /**
     * Allocates a new direct buffer on each call. drawQuad reads three floats per vertex for four
     * vertices, so at least 12 floats are needed.
     */
    private void setVertices(float[] vertices){
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }

    public void reset() {
        finished = false;
        frameIndex = 0;
        step = 3;
    }

    public void animate(GL10 gl, float baseY) {
        // After the last image, calls do nothing until reset. show also sets frameIndex here to
        // stop the animation.
        if(frameIndex == smokeImages.length)
        {
            finished = false;
        }
        else
        {
            if(!finished)
            {
                // The first call of a sequence loads the first image; the growth frames that
                // follow reuse it.
                if(step == 3){
                    loadTexture(gl, context, R.drawable.smoke_1);
                }
                step++;
                // Height grows 0.1 per call: 0.4 on the first call, 1.0 on the seventh, when
                // finished is set.
                float[] vertices = FlashUtils.getPositionsWithHeight(CandleActivity.themeIndex, CandleActivity.tiltY / 10.0F, step*0.1F, baseY);
                setVertices(vertices);
                if(step == 10)
                    finished = true;
            }
            else
            {
                // Images 2 to 5 come one per call. When the index passes the last image, the call
                // returns without drawing.
                frameIndex++;
                if(frameIndex >= smokeImages.length)
                {
                    finished = false;
                    return;
                }
                else
                    loadTexture(gl, context, smokeImages[frameIndex]);
            }

            drawQuad(gl);

            try {
                // The 50 ms sleep on the calling thread paces the animation at no more than about
                // 20 frames a second.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * The first call generates a texture name into textureIds[0]; every call binds it for drawQuad
     * and uploads the image into it, replacing the one before.
     */
    public void loadTexture(GL10 gl, Context context,int textureId)
    {
        Bitmap smoke = BitmapFactory.decodeResource(context.getResources(), textureId);

        if (textureIds[0] == 0)
            gl.glGenTextures(1, textureIds, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, smoke, 0);
        // The bitmap is recycled once texImage2D has copied it into the texture.
        smoke.recycle();
    }

    /**
     * Draws a static quad. Setting frameIndex to the image count makes animate draw nothing until
     * reset. When keepVertices is true the previous vertices are kept.
     */
    public void show(GL10 gl, float[] vertices, boolean keepVertices) {
        frameIndex = smokeImages.length;
        if(!keepVertices)
           setVertices(vertices);
        drawQuad(gl);
    }
}
