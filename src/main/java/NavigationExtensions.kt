/*
 * Extensions pass a string result back to an earlier navigation destination through back stack
 * SavedStateHandles. The setter writes the key into the previous entry's handle, and the getter
 * observes that key on the current entry, so the caller and receiver must use the same key.
 */
import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

fun Activity.getNavigationResult(navController: NavController, key: String = "result"): MutableLiveData<String>? {
    return navController.currentBackStackEntry?.savedStateHandle?.getLiveData(key)
}

fun Activity.setNavigationResult(navController: NavController, result: String, key: String = "result") {
    navController.previousBackStackEntry?.savedStateHandle?.set(key, result)
}

/**
 * Uses the fragment's own NavController and returns null when there is no current entry.
 */
fun Fragment.getNavigationResult(key: String = "result"): MutableLiveData<String>? {
    return findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>(key)
}

fun Fragment.setNavigationResult(result: String, key:String = "result"){
    findNavController().previousBackStackEntry?.savedStateHandle?.set(key, result)
}
