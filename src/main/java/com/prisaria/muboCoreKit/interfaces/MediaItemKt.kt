package com.prisaria.muboCoreKit.interfaces
