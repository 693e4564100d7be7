/*
 * Supplies SpriteView with ten PetalSprite particles, each built from the view's context, the size
 * passed in and the resources. It does no per-frame preparation and returns a limit of zero for
 * every index.
 */
package com.brivatia.lghparticleview.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import unnamed.PetalSprite;
import unnamed.Sprite;
import unnamed.SpriteView;

public class EmojiView extends SpriteView {

    public EmojiView(Context context) {
        super(context);
    }
    
    
    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public int getCount() {
        return 10;
    }

    
    @Override
    public void beforeUpdate() {
    
    }
    
    
    @Override
    public float measureLimit(int index) {
        // The same zero for every index, whatever it is passed.
        return 0;
    }
    
    
    public PetalSprite createParticles(int w, int h, Resources res) {
        return new PetalSprite(getContext(), w, h, res);
    }
    
    
    @Override
    public Sprite createSprite(int w, int h, Resources res) {
        return createParticles(w, h, res);
    }
}
