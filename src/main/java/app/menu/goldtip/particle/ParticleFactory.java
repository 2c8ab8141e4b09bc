/*
 * Creates one particle on each call, using the supplied random source.
 */
package app.menu.goldtip.particle;

import java.util.Random;

public interface ParticleFactory {
    Particle createParticle(Random random);
}
