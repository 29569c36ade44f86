/*
 * Shows a six-slide introduction tour built on the AppIntro library and closes itself when the
 * user skips or finishes. Each slide is a MuboIntroFragment made from a title string, a
 * description string and a drawable. The order of the addSlide calls is the order in which the
 * pages appear. The indicator and button colors are applied once all slides are added.
 */
package com.prisaria.musicbox.activities

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.paolorotolo.appintro.AppIntro
import com.prisaria.musicbox.MuboIntroFragment
import com.prisaria.musicbox.R

class WelcomeActivity : AppIntro() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs after super.onCreate so the window exists, letting the slide content draw behind
        // the system bars.
        enableEdgeToEdge()

        addSlide(MuboIntroFragment.newInstance(getString(R.string.welcome_page_title), getString(R.string.welcome_page_description), R.drawable.welcome_tour_logo_icon))
        addSlide(MuboIntroFragment.newInstance(getString(R.string.musicbox_page_title), getString(R.string.musicbox_page_description),R.drawable.welcome_tour_manager_icon))
        addSlide(MuboIntroFragment.newInstance(getString(R.string.voter_page_title), getString(R.string.voter_page_description),R.drawable.welcome_tour_voter_icon))
        addSlide(MuboIntroFragment.newInstance(getString(R.string.votes_page_title), getString(R.string.votes_page_description),R.drawable.welcome_tour_votes_icon))
        addSlide(MuboIntroFragment.newInstance(getString(R.string.cooldown_page_title), getString(R.string.cooldown_page_description),R.drawable.welcome_tour_cooldwon_icon))
        addSlide(MuboIntroFragment.newInstance(getString(R.string.finish_page_title), getString(R.string.finish_page_description),R.drawable.welcome_tour_music_icon))

        // The first color is for the dot of the current slide, the second for the remaining dots.
        setIndicatorColor(
            ContextCompat.getColor(this,R.color.orange),
            ContextCompat.getColor(this,R.color.white)
        )

        setNextArrowColor(ContextCompat.getColor(this,R.color.white))
        setColorDoneText(ContextCompat.getColor(this,R.color.white))
        setColorSkipButton(ContextCompat.getColor(this,R.color.white))
    }

    override fun onSkipPressed(currentFragment: Fragment) {
        super.onSkipPressed(currentFragment)
        // Finishing removes the tour from the back stack, so skipping ends it just as completing
        // does.
        finish()
    }

    override fun onDonePressed(currentFragment: Fragment) {
        // Super runs first so AppIntro's own done handling happens before the activity closes.
        super.onDonePressed(currentFragment)
        finish()
    }
}
